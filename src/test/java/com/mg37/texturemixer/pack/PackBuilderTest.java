/*
 * Checks that PackBuilder resolves each file of a picked object on its own. Five packs are stacked
 * from vanilla up to server, and the config picks file/a for four objects. A file that pack a
 * lacks, such as oak_log_top.png, is taken from the highest pack below it that has one, here low,
 * even though b above holds a copy. Rules in other packs that would override the pick are
 * neutralized: b's Fusion model modifier and its OptiFine CIT are replaced by disabled versions,
 * and the OptiGUI ini loses the section that names the chest. The expected output names no stick
 * texture, although stick is picked as well.
 */
package com.mg37.texturemixer.pack;

import static com.mg37.texturemixer.TestPacks.png;
import static com.mg37.texturemixer.TestPacks.text;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mg37.texturemixer.TestPacks;
import com.mg37.texturemixer.config.TextureMixerConfig;
import com.mg37.texturemixer.conflict.ConflictScanner;
import com.mg37.texturemixer.conflict.PackRules;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;

import net.minecraft.server.packs.resources.ResourceManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PackBuilderTest {
    @TempDir
    Path dir;

    @Test
    void picksResolveEachFileOfTheirObject() throws Exception {
        final Path vanilla = dir.resolve("vanilla");
        final Path low = dir.resolve("low");
        final Path a = dir.resolve("a");
        final Path b = dir.resolve("b");
        final Path server = dir.resolve("server");
        text(vanilla, "minecraft:blockstates/oak_log.json", "{}");
        text(vanilla, "minecraft:items/diamond_sword.json", "{}");
        png(vanilla, "minecraft:textures/block/oak_log.png", 0);
        png(vanilla, "minecraft:textures/block/oak_log_top.png", 0);
        png(low, "minecraft:textures/block/oak_log_top.png", 0x111111);
        for (String id : new String[]{"block/oak_log", "item/diamond_sword", "gui/container/generic_54", "item/stick"})
            png(a, "minecraft:textures/" + id + ".png", 0xAA0000);
        for (String id : new String[]{"block/oak_log", "block/oak_log_top", "item/diamond_sword", "gui/container/generic_54"})
            png(b, "minecraft:textures/" + id + ".png", 0x00BB00);
        text(b, "minecraft:fusion/model_modifiers/blocks/oak.json", "{\"targets\":[\"minecraft:oak_log\"]}");
        text(b, "minecraft:optifine/cit/sword.properties", "items=minecraft:diamond_sword\ntexture=sword_b\n");
        png(b, "minecraft:optifine/cit/sword_b.png", 0x00BB00);
        text(b, "optigui:gui/screens.ini", "[chest barrel]\ninteraction=\n\n[furnace]\ninteraction=\n");
        png(server, "minecraft:textures/item/stick.png", 0x0000CC);
        // The order of the arguments gives the stack order, with vanilla first and server last.
        final ResourceManager stack = TestPacks.stack(vanilla, low, a, b, server);
        final TextureMixerConfig config = new TextureMixerConfig();
        // Config keys have the form <category>|<namespace>:<path>; each one is mapped to the pack
        // id file/a.
        for (String key : new String[]{"blocks|minecraft:oak_log", "items|minecraft:diamond_sword",
                "gui|minecraft:container/generic_54", "items|minecraft:stick"})
            config.conflicts.put(key, "file/a");

        // The scan gets a supplier that always answers false.
        final Map<String, byte[]> files = PackBuilder.build(ConflictScanner.scan(stack, () -> false), config, stack);

        // Blockstates and item definitions come along from vanilla, since they belong to the
        // picked objects.
        assertEquals(Set.of("assets/minecraft/blockstates/oak_log.json", "assets/minecraft/textures/block/oak_log.png",
                "assets/minecraft/textures/block/oak_log_top.png", "assets/minecraft/fusion/model_modifiers/blocks/oak.json",
                "assets/minecraft/items/diamond_sword.json", "assets/minecraft/textures/item/diamond_sword.png",
                "assets/minecraft/optifine/cit/sword.properties", "assets/minecraft/textures/gui/container/generic_54.png",
                "assets/optigui/gui/screens.ini"), files.keySet());
        assertArrayEquals(TestPacks.bytes(a, "minecraft:textures/block/oak_log.png"), files.get("assets/minecraft/textures/block/oak_log.png"));
        assertArrayEquals(TestPacks.bytes(low, "minecraft:textures/block/oak_log_top.png"),
                files.get("assets/minecraft/textures/block/oak_log_top.png"));
        // b's CIT targets the picked sword, so it is written as the shared disabled CIT bytes.
        assertArrayEquals(PackRules.DISABLED_CIT, files.get("assets/minecraft/optifine/cit/sword.properties"));
        assertArrayEquals(PackRules.disabledFusion("fusion/model_modifiers/blocks/oak.json"),
                files.get("assets/minecraft/fusion/model_modifiers/blocks/oak.json"));
        final String ini = new String(files.get("assets/optigui/gui/screens.ini"), StandardCharsets.UTF_8);
        // The section listing chest and barrel is removed because the picked generic_54 belongs to
        // it; the furnace section stays.
        assertTrue(ini.contains("[furnace]") && !ini.contains("chest"), ini);
    }
}
