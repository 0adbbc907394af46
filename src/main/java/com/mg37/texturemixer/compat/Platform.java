/*
 * Reads the game directory and whether a mod id is loaded, each by a direct call into the NeoForge
 * loader's own registries.
 */
package com.mg37.texturemixer.compat;

import java.nio.file.Path;

import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLPaths;

/** The loader: game directory and loaded mods. */
public final class Platform {

    private Platform() {}

    public static Path gameDir() {
        return FMLPaths.GAMEDIR.get();
    }

    public static boolean isModLoaded(final String modId) {
        return ModList.get().isLoaded(modId);
    }
}
