/*
 * Checks GeneratedPack.sync writing a resource pack under the game directory's
 * texturemixer/generated_pack. The first sync writes pack.mcmeta with pack format 64 and the given
 * files, but writes nothing for a path that climbs out with "..". A second sync with the flag true
 * drops files that are no longer in the map, and a third identical sync returns false.
 */
package com.mg37.texturemixer.pack;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import net.neoforged.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GeneratedPackTest {
    @TempDir
    Path dir;

    @Test
    void syncWritesTheFilesAndDropsStaleOnes() throws Exception {
        // Points the game directory at the temporary folder, so the pack is written there.
        FMLPaths.GAMEDIR.set(dir);
        final Path root = dir.resolve("texturemixer/generated_pack");
        final byte[] keep = {1, 2, 3};

        assertTrue(GeneratedPack.sync(Map.of("assets/minecraft/textures/keep.png", keep,
                "assets/minecraft/old/stale.png", new byte[]{4}, "assets/../evil.txt", new byte[]{5}), false));
        assertTrue(Files.readString(root.resolve("pack.mcmeta")).contains("\"pack_format\": 64"));
        assertArrayEquals(keep, Files.readAllBytes(root.resolve("assets/minecraft/textures/keep.png")));
        assertFalse(Files.exists(root.resolve("evil.txt")));

        assertTrue(GeneratedPack.sync(Map.of("assets/minecraft/textures/keep.png", keep), true));
        assertFalse(Files.exists(root.resolve("assets/minecraft/old")));
        assertTrue(Files.exists(root.resolve("assets/minecraft/textures/keep.png")));
        // Repeating the same files gives false.
        assertFalse(GeneratedPack.sync(Map.of("assets/minecraft/textures/keep.png", keep), true));
    }
}
