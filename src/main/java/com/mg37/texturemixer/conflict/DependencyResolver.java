/*
 * Gathers the extra files a set of CEM models needs from one pack, by a breadth-first walk: each
 * queued model is read from the pack, every string under a "model" or "texture" key is resolved
 * relative to that model, and the bytes the pack holds for it are stored by pack path. Referenced
 * parts are queued and walked in turn, while textures are only copied. One seen set, seeded with
 * the models, keeps each file read at most once and ends reference cycles.
 */
package com.mg37.texturemixer.conflict;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mg37.texturemixer.compat.Json;
import com.mg37.texturemixer.compat.Packs;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;


/** The files a CEM model needs beside it. */
public final class DependencyResolver {

    private DependencyResolver() {}

    /** The path of a resource inside a pack: {@code assets/<namespace>/<path>}. */
    public static String packPath(final ResourceLocation id) {
        // For example minecraft:optifine/cem/cow.jem gives assets/minecraft/optifine/cem/cow.jem.
        return "assets/" + id.getNamespace() + "/" + id.getPath();
    }

    /**
     * The {@code .jpm} parts and textures that the given {@code .jem} models (and their parts)
     * name, read from {@code pack}, by pack path. The models themselves are left out.
     */
    public static Map<String, byte[]> modelsWithParts(final PackResources pack, final List<ResourceLocation> models) {
        final Map<String, byte[]> files = new LinkedHashMap<>();
        // Seeding seen with the starting models keeps them out of the result even when a part
        // names one of them back.
        final Set<ResourceLocation> seen = new HashSet<>(models);
        final Deque<ResourceLocation> queue = new ArrayDeque<>(models);
        while (!queue.isEmpty()) {
            final ResourceLocation model = queue.poll();
            final byte[] bytes = Packs.read(pack, model);
            // Models the pack lacks or cannot read, and malformed JSON, are skipped without
            // failing the rest.
            if (bytes == null) continue;
            final JsonElement json;
            try {
                json = Json.parse(new String(bytes, StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                continue;
            }
            walk(json, "", (key, value) -> {
                final boolean part = key.equals("model");
                if (!part && !key.equals("texture")) return;
                // A part named without an extension gets .jpm: "parts/head" becomes
                // "parts/head.jpm", while "parts/head.jpm" and every texture value are used as
                // written.
                final boolean bare = !value.substring(value.lastIndexOf('/') + 1).contains(".");
                final ResourceLocation ref = PackRules.resolve(model, part && bare ? value + ".jpm" : value);
                // A null resolution skips the reference; because seen.add runs before the read, a
                // file the pack lacks is never looked up twice.
                if (ref == null || !seen.add(ref)) return;
                final byte[] found = Packs.read(pack, ref);
                if (found == null) return;
                files.put(packPath(ref), found);
                // Only parts are queued, so textures never have their own references followed.
                if (part) queue.add(ref);
            });
        }
        return files;
    }

    @FunctionalInterface
    private interface StringVisitor { void visit(String key, String value); }

    /** Every string leaf with the key of its nearest object entry. */
    private static void walk(final JsonElement element, final String key, final StringVisitor visitor) {
        // Array elements inherit the key of the entry holding the array, and the root call passes
        // "", so a top-level string is never taken as a reference.
        if (element instanceof JsonObject object) {
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) walk(entry.getValue(), entry.getKey(), visitor);
        } else if (element.isJsonArray()) {
            for (JsonElement child : element.getAsJsonArray()) walk(child, key, visitor);
        } else if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            visitor.visit(key, element.getAsString());
        }
    }
}
