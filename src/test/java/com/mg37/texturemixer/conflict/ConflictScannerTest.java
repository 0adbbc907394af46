package com.mg37.texturemixer.conflict;

import static com.mg37.texturemixer.TestPacks.png;
import static com.mg37.texturemixer.TestPacks.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mg37.texturemixer.TestPacks;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.server.packs.resources.ResourceManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConflictScannerTest {
    @TempDir
    Path dir;

    @Test
    void scanFoldsFilesIntoObjects() {
        final Path vanilla = dir.resolve("vanilla");
        final Path a = dir.resolve("a");
        final Path b = dir.resolve("b");
        final Path server = dir.resolve("server");
        text(vanilla, "minecraft:blockstates/oak_log.json", "{}");
        text(vanilla, "minecraft:blockstates/stone.json", "{}");
        text(vanilla, "minecraft:items/diamond_sword.json", "{}");
        for (String id : List.of("block/oak_log", "block/oak_log_top", "block/dirt", "entity/zombie/zombie"))
            png(vanilla, "minecraft:textures/" + id + ".png", 0x000000);
        for (String id : List.of("block/oak_log", "block/dirt", "item/diamond_sword", "item/stick", "entity/zombie/zombie",
                "entity/ghost/ghost", "gui/sprites/hud/heart"))
            png(a, "minecraft:textures/" + id + ".png", 0xAA0000);
        text(a, "minecraft:optifine/ctm/smooth/stone.properties", "method=random\nmatchBlocks=minecraft:stone\n");
        png(a, "minecraft:optifine/ctm/smooth/1.png", 0xAA0000);
        text(a, "minecraft:optifine/cit/sword/fancy.properties", "type=item\nitems=minecraft:diamond_sword\ntexture=fancy_sword\n");
        png(a, "minecraft:optifine/cit/sword/fancy_sword.png", 0xAA0000);
        for (String id : List.of("block/oak_log_top", "block/stone", "item/diamond_sword", "entity/zombie/zombie",
                "entity/ghost/ghost", "gui/sprites/hud/heart"))
            png(b, "minecraft:textures/" + id + ".png", 0x00BB00);
        text(b, "minecraft:blockstates/oak_log.json", "{}");
        text(b, "minecraft:optifine/anim/log/bark.properties", "from=./bark_frames.png\nto=textures/block/oak_log.png\nw=2\nh=2\n");
        png(b, "minecraft:optifine/anim/log/bark_frames.png", 0x00BB00);
        png(server, "minecraft:textures/item/stick.png", 0x0000CC);
        final ResourceManager stack = TestPacks.stack(vanilla, a, b, server);

        final var scan = ConflictScanner.scan(stack, () -> false);

        final var oakLog = scan.get("blocks|minecraft:oak_log");
        assertEquals(List.of("vanilla", "file/a", "file/b"), oakLog.sources());
        assertEquals(List.of("minecraft:textures/block/oak_log.png"), names(oakLog, "file/a"));
        assertEquals(List.of("minecraft:blockstates/oak_log.json", "minecraft:optifine/anim/log/bark.properties",
                "minecraft:optifine/anim/log/bark_frames.png", "minecraft:textures/block/oak_log_top.png"), names(oakLog, "file/b"));
        assertTrue(oakLog.isConflict(scan));
        assertEquals("file/b", oakLog.defaultWinner());
        assertEquals(List.of("minecraft:optifine/ctm/smooth/1.png", "minecraft:optifine/ctm/smooth/stone.properties"),
                names(scan.get("blocks|minecraft:stone"), "file/a"));
        assertEquals(List.of("minecraft:optifine/cit/sword/fancy.properties", "minecraft:optifine/cit/sword/fancy_sword.png",
                "minecraft:textures/item/diamond_sword.png"), names(scan.get("items|minecraft:diamond_sword"), "file/a"));
        assertEquals(List.of("vanilla", "file/a", "file/b"), scan.get("mobs|minecraft:zombie").sources());
        assertNull(scan.get("mobs|minecraft:ghost"));
        assertEquals(List.of("file/a", "file/b"), scan.get("gui|minecraft:hud/heart").sources());
        assertFalse(scan.get("blocks|minecraft:dirt").isConflict(scan));
        assertTrue(scan.get("items|minecraft:stick").isLocked(scan));
        assertSame(ConflictScanner.ConflictScanResult.EMPTY, ConflictScanner.scan(stack, () -> true));
    }

    @Test
    void movedPicksFollowTheirObject() {
        final Map<String, ConflictScanner.ConflictObject> objects = new HashMap<>();
        for (String key : List.of("blocks|minecraft:oak_log", "gui|minecraft:hud/heart", "blocks|minecraft:oak_sign"))
            objects.put(key, new ConflictScanner.ConflictObject(key, Category.BLOCKS, "minecraft", key, Map.of(), List.of()));
        final var scan = new ConflictScanner.ConflictScanResult(Map.of(), objects, Map.of(), Map.of(), Set.of());
        final Map<String, String> picks = new HashMap<>(Map.of(
                "items|minecraft:oak_log", "file/a",
                "gui|minecraft:sprites/hud/heart", "file/b",
                "blocks|minecraft:oak_wall_sign", "file/c",
                "blocks|minecraft:gone", "file/d"));

        assertTrue(scan.renameMovedPicks(picks));
        assertEquals(Map.of("blocks|minecraft:oak_log", "file/a", "gui|minecraft:hud/heart", "file/b",
                "blocks|minecraft:oak_sign", "file/c", "blocks|minecraft:gone", "file/d"), picks);
    }

    private static List<String> names(final ConflictScanner.ConflictObject object, final String pack) {
        return object.files(pack).stream().map(Object::toString).toList();
    }
}
