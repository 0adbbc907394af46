// Stand-in for the NeoForge host: boots the loader for a JUnit run, so test classes load through it.
package net.neoforged.fml.loading;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

public final class TestSessionListener implements LauncherSessionListener {
    @Override public void launcherSessionOpened(LauncherSession session) {
        Thread.currentThread().setContextClassLoader(FMLLoader.boot());
    }
}
