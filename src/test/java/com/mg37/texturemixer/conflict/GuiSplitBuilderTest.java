package com.mg37.texturemixer.conflict;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.google.gson.JsonParser;
import com.mg37.texturemixer.TestPacks;
import com.mg37.texturemixer.util.Ids;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.resources.ResourceManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GuiSplitBuilderTest {
    @Test
    void relocatesTheModelsThePackProvides(@TempDir final Path dir) {
        final Path vanilla = dir.resolve("vanilla");
        final Path a = dir.resolve("a");
        TestPacks.text(vanilla, "minecraft:items/bow.json", "{\"model\":{\"type\":\"minecraft:model\",\"model\":\"item/bow\"}}");
        TestPacks.text(a, "minecraft:models/item/bow.json", "{\"parent\":\"item/bow_base\"}");
        TestPacks.text(a, "minecraft:models/item/bow_base.json", "{\"parent\":\"item/generated\"}");
        final ResourceManager stack = TestPacks.stack(vanilla, dir.resolve("b"), a);
        final PackResources[] packs = stack.listPacks().toArray(PackResources[]::new);
        final Map<String, byte[]> files = new HashMap<>();

        assertNull(GuiSplitBuilder.relocatedItemModel(packs[1], stack, "p", Ids.of("minecraft", "items/bow.json"), files));
        assertEquals(JsonParser.parseString("{\"type\":\"minecraft:model\",\"model\":\"minecraft:item/p/bow\"}"),
                GuiSplitBuilder.relocatedItemModel(packs[2], stack, "p", Ids.of("minecraft", "items/bow.json"), files));
        assertEquals(JsonParser.parseString("{\"parent\":\"minecraft:item/p/bow_base\"}"), JsonParser.parseString(
                new String(files.get("assets/minecraft/models/item/p/bow.json"), StandardCharsets.UTF_8)));
        assertEquals(2, files.size());
        assertEquals("file_my_pack.zip", GuiSplitBuilder.packTag("file/My Pack.zip"));
    }
}
