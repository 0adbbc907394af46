package com.mg37.texturemixer.conflict;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.mg37.texturemixer.TestPacks;
import com.mg37.texturemixer.conflict.FileClassifier.Classification;

import java.nio.file.Path;
import java.util.Set;

import net.minecraft.server.packs.resources.ResourceManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileClassifierTest {
    private static final FileClassifier.Anchors ANCHORS = new FileClassifier.Anchors() {
        @Override public String ctmBlock(String namespace, String path) { return path.startsWith("optifine/ctm/") ? "glass" : null; }
        @Override public Classification ruleObject(String namespace, String path) {
            return path.startsWith("optifine/cit/") ? new Classification(Category.ITEMS, "bow") : null;
        }
        @Override public Set<String> blocks(String namespace) { return Set.of("oak", "oak_log", "chest"); }
        @Override public Set<String> items(String namespace) { return Set.of("oak_log", "bow"); }
        @Override public Set<String> particles(String namespace) { return Set.of("flame"); }
        @Override public Set<String> mobs(String namespace) { return Set.of("zombie"); }
    };

    @Test
    void classifiesByFolderAndAnchors() {
        final String[] cases = {
            "optifine/cit/a/x.properties", "items|bow",
            "optifine/ctm/a/1.png", "blocks|glass",
            "blockstates/chest.json", "blocks|chest",
            "items/oak_log.json", "blocks|oak_log",
            "items/bow.json", "items|bow",
            "textures/block/oak_log_top.png.mcmeta", "blocks|oak_log",
            "textures/block/oak_planks.png", "blocks|oak",
            "textures/item/bow_pulling_0.png", "items|bow",
            "textures/particle/flame_2.png", "particles|flame",
            "textures/entity/zombie/zombie2_e.png", "mobs|zombie",
            "optifine/random/entity/pig/cold_pig3.png", "mobs|pig",
            "textures/entity/chest/normal.png", "blocks|chest",
            "emf/cem/skeleton2.jem", "mobs|skeleton",
            "esf/entity/bat2.ogg", "mobs|bat",
            "textures/gui/sprites/hud/heart.png", "gui|hud/heart",
            "optifine/sky/world0/sky1.properties", "other|minecraft:optifine/sky/world0",
            "mcpatcher/colormap/grass.png", "other|optifine/color",
            "textures/misc/pumpkinblur.png", "other|textures/misc/pumpkinblur",
            "models/entity/x.json", "none",
        };
        for (int i = 0; i < cases.length; i += 2) {
            final Classification c = FileClassifier.classify("mod", cases[i], ANCHORS);
            assertEquals(cases[i + 1], c == null ? "none"
                    : c.category().id() + "|" + (c.namespace() == null ? "" : c.namespace() + ":") + c.object(), cases[i]);
        }
    }

    @Test
    void anchorsAndMobNames() {
        assertEquals("stone", FileClassifier.anchorName("blockstates/stone.json", "blockstates"));
        assertNull(FileClassifier.anchorName("blockstates/sub/stone.json", "blockstates"));
        assertEquals("zombie", FileClassifier.mobAnchor("optifine/cem/zombie2.jem"));
        assertEquals("zombie", FileClassifier.mobAnchor("textures/entity/zombie/zombie.png"));
        assertNull(FileClassifier.mobAnchor("textures/entity/zombie/husk.png"));
        assertEquals("zombie", MobNames.normalize("zombie2_e"));
        assertEquals("zombie", MobNames.normalize("zombie_blink2"));
    }

    @Test
    void ctmRulesNameTheirBlock(@TempDir final Path dir) {
        TestPacks.text(dir, "minecraft:optifine/ctm/a/r.properties", "matchBlocks=minecraft:oak_log[axis=y] stone\n");
        TestPacks.text(dir, "minecraft:optifine/ctm/b/glass.properties", "method=random\n");
        TestPacks.text(dir, "minecraft:optifine/ctm/c/x.properties", "matchTiles=dirt\n");
        TestPacks.text(dir, "minecraft:optifine/ctm/d/r.properties", "matchBlocks=oak_log:axis=y\n");
        TestPacks.text(dir, "minecraft:optifine/ctm/e/r.properties", "matchBlocks=minecraft:stone:snowy=false\n");
        final ResourceManager stack = TestPacks.stack(dir);
        final CtmRules rules = CtmRules.read(stack.listResources("optifine/ctm", id -> id.getPath().endsWith(".properties")),
                namespace -> Set.of("oak_log", "glass", "stone"));

        assertEquals("oak_log", rules.blockOf("minecraft", "optifine/ctm/a/sub/1.png"));
        assertEquals("glass", rules.blockOf("minecraft", "optifine/ctm/b/1.png"));
        assertNull(rules.blockOf("minecraft", "optifine/ctm/c/1.png"));
        assertEquals("oak_log", rules.blockOf("minecraft", "optifine/ctm/d/1.png"));
        assertEquals("stone", rules.blockOf("minecraft", "optifine/ctm/e/1.png"));
    }
}
