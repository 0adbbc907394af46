package com.mg37.texturemixer.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mg37.texturemixer.conflict.NameRules;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.neoforged.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TextureMixerConfigTest {
    @Test
    void savesAndLoadsAndFallsBackToDefaults(@TempDir final Path dir) throws Exception {
        FMLPaths.GAMEDIR.set(dir);
        final TextureMixerConfig config = new TextureMixerConfig();
        config.conflicts.put("blocks|minecraft:stone", "file/a");
        config.names.add(new TextureMixerConfig.NameRule("mobs|minecraft:zombie", "file/a", 2, "Bob"));
        config.entityModels.add(new NameRules.EntityModelRule("mobs|minecraft:zombie", new UUID(1, 2), "file/b", 3));
        config.save();

        final TextureMixerConfig loaded = TextureMixerConfig.load();
        assertEquals(Map.of("blocks|minecraft:stone", "file/a"), loaded.conflicts);
        assertEquals(List.of("mobs|minecraft:zombie file/a 2 Bob"),
                loaded.names.stream().map(r -> r.object + " " + r.pack + " " + r.look + " " + r.name).toList());
        assertEquals(config.entityModels, loaded.entityModels);

        Files.writeString(dir.resolve("config/texturemixer.json"), "{not json");
        assertTrue(TextureMixerConfig.load().conflicts.isEmpty());
        assertTrue(TextureMixerConfig.get().names.isEmpty());
    }
}
