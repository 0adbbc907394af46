package com.mg37.texturemixer.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mg37.texturemixer.TestPacks;
import com.mg37.texturemixer.config.TextureMixerConfig;
import com.mg37.texturemixer.conflict.ConflictScanner;
import com.mg37.texturemixer.scan.ScanManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AllTabTest {
    @Test
    void aServerPackLocksItsObjectAgainstPicks(@TempDir Path dir) throws IOException {
        Files.createDirectories(dir.resolve("vanilla"));
        for (String pack : List.of("a", "b", "server")) {
            TestPacks.png(dir.resolve(pack), "minecraft:textures/gui/locked.png", 0x112233);
        }
        for (String pack : List.of("a", "b")) {
            TestPacks.png(dir.resolve(pack), "minecraft:textures/gui/free.png", 0x112233);
        }
        ConflictScanner.ConflictScanResult scan = ConflictScanner.scan(TestPacks.stack(dir.resolve("vanilla"),
                dir.resolve("a"), dir.resolve("b"), dir.resolve("server")), () -> false);
        PendingChanges pending = new PendingChanges(new TextureMixerConfig());
        AllTab tab = new AllTab(pending);
        tab.refresh(new ScanManager.ScanSnapshot(scan));

        tab.choose("gui|minecraft:locked", 0);
        tab.choose("gui|minecraft:free", 0);
        assertEquals(Map.of("gui|minecraft:free", "file/a"), pending.conflicts);
    }
}
