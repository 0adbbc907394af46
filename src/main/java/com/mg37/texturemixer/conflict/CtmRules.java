package com.mg37.texturemixer.conflict;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

import org.jetbrains.annotations.Nullable;

/** OptiFine connected-texture rules: each rule's folder serves one block. */
public final class CtmRules {
    /** "namespace:folder" → block name. */
    private final Map<String, String> folders;

    private CtmRules(final Map<String, String> folders) {
        this.folders = folders;
    }

    /**
     * Reads {@code optifine/ctm/**.properties} rules. A rule names its block by its first
     * {@code matchBlocks} entry, else its first {@code matchTiles} entry, else its file name,
     * and counts only when that is a block anchor of its namespace.
     */
    public static CtmRules read(final Map<ResourceLocation, Resource> rules, final Function<String, Set<String>> blocks) {
        final Map<String, String> folders = new HashMap<>();
        for (final Map.Entry<ResourceLocation, Resource> rule : rules.entrySet()) {
            final ResourceLocation id = rule.getKey();
            final Properties props = new Properties();
            try (InputStream in = rule.getValue().open()) {
                props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            } catch (IOException | IllegalArgumentException e) {
                continue;
            }
            String block = first(props.getProperty("matchBlocks"));
            if (block == null) block = first(props.getProperty("matchTiles"));
            // Falls back to the file name without extension, so
            // optifine/ctm/glass/glass.properties names "glass".
            if (block == null) block = FileClassifier.withoutExtension(id.getPath().substring(id.getPath().lastIndexOf('/') + 1));
            // The first rule read for a folder keeps it, so the map's iteration order decides
            // between rules that share a folder.
            if (blocks.apply(id.getNamespace()).contains(block))
                folders.putIfAbsent(id.getNamespace() + ":" + FileClassifier.parent(id.getPath()), block);
        }
        return new CtmRules(folders);
    }

    /** The first entry of a list, without namespace, {@code [state]} and {@code :property=value}s, or null. */
    private static @Nullable String first(@Nullable final String list) {
        if (list == null || list.isBlank()) return null;
        // Only the first whitespace-separated entry counts: "oak_log birch_log" gives "oak_log".
        String entry = list.trim().split("\\s+")[0];
        if (entry.contains("[")) entry = entry.substring(0, entry.indexOf('['));
        final String[] parts = entry.split(":", -1);
        // "minecraft:oak_log[axis=y]" gives "oak_log". "oak_log:axis=y" keeps parts[0], because
        // parts[1] is a property.
        entry = parts.length > 1 && !parts[1].contains("=") ? parts[1] : parts[0];
        // An entry that is empty after trimming, such as ":" or "[x]", gives null, so the next
        // fallback applies.
        return entry.isEmpty() ? null : entry;
    }

    /** The block of the nearest rule folder at or above the file, or null. */
    public @Nullable String blockOf(final String namespace, final String path) {
        // Walks upward from the file's own folder until the parent is empty, so the deepest rule
        // folder wins over its ancestors.
        for (String folder = FileClassifier.parent(path); !folder.isEmpty(); folder = FileClassifier.parent(folder)) {
            final String block = folders.get(namespace + ":" + folder);
            if (block != null) return block;
        }
        return null;
    }
}
