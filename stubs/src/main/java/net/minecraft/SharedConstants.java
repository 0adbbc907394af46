// Stand-in for the Minecraft host: the game version's constants (1.21.8).
package net.minecraft;

import net.minecraft.server.packs.PackType;

public final class SharedConstants {
    private static final Version CURRENT = new Version();

    private SharedConstants() {}

    public static Version getCurrentVersion() { return CURRENT; }

    public static final class Version {
        public int packVersion(PackType type) { return type == PackType.CLIENT_RESOURCES ? 64 : 81; }
    }
}
