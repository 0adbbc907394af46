package com.mg37.texturemixer.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mg37.texturemixer.TextureMixer;
import com.mg37.texturemixer.compat.Platform;
import com.mg37.texturemixer.conflict.NameRules;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The player's choices, saved as JSON at {@code <gameDir>/config/texturemixer.json}: the pack
 * picked per object, the name rules and the per-entity looks.
 */
public final class TextureMixerConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    private static volatile TextureMixerConfig current;

    /** Object key → id of the pack picked for it. */
    public Map<String, String> conflicts = new LinkedHashMap<>();
    public List<NameRule> names = new ArrayList<>();
    public List<NameRules.EntityModelRule> entityModels = new ArrayList<>();

    /** An object carrying {@code name} takes look {@code look} (1 = the base look) of {@code pack}. */
    public static final class NameRule {
        public String object;
        public String pack;
        public int look;
        public String name;

        public NameRule(final String object, final String pack, final int look, final String name) {
            this.object = object;
            this.pack = pack;
            this.look = look;
            this.name = name;
        }
    }

    /** The current config, read from disk on first use. */
    public static TextureMixerConfig get() {
        final TextureMixerConfig config = current;
        return config != null ? config : load();
    }

    /** Reads the file, which becomes the current config; a missing or unreadable file gives the defaults. */
    public static synchronized TextureMixerConfig load() {
        final Path file = file();
        TextureMixerConfig config = null;
        try {
            config = GSON.fromJson(Files.readString(file, StandardCharsets.UTF_8), TextureMixerConfig.class);
        } catch (IOException | RuntimeException e) {
            TextureMixer.LOGGER.warn("Could not read {} ({}), using the defaults", file, e.toString());
        }
        if (config == null) config = new TextureMixerConfig();
        if (config.conflicts == null) config.conflicts = new LinkedHashMap<>();
        if (config.names == null) config.names = new ArrayList<>();
        if (config.entityModels == null) config.entityModels = new ArrayList<>();
        config.conflicts.values().removeIf(Objects::isNull);
        config.names.removeIf(rule -> rule == null || rule.object == null || rule.pack == null || rule.name == null);
        config.entityModels.removeIf(Objects::isNull);
        current = config;
        return config;
    }

    public synchronized void save() {
        final Path file = file();
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(this), StandardCharsets.UTF_8);
        } catch (IOException e) {
            TextureMixer.LOGGER.warn("Could not save {}", file, e);
        }
    }

    private static Path file() {
        return Platform.gameDir().resolve("config").resolve("texturemixer.json");
    }
}
