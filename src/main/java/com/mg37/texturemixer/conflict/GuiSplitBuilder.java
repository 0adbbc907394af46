package com.mg37.texturemixer.conflict;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mg37.texturemixer.compat.Json;
import com.mg37.texturemixer.compat.Packs;
import com.mg37.texturemixer.compat.Resources;
import com.mg37.texturemixer.pack.GeneratedPack;
import com.mg37.texturemixer.util.Ids;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import org.jetbrains.annotations.Nullable;

/**
 * Places one pack's item model beside the models in use: the models and textures it
 * provides are copied under a prefix, so another pack's art can be shown on the same item.
 */
public final class GuiSplitBuilder {
    private static final Gson GSON = new Gson();

    private GuiSplitBuilder() {}

    /** The pack id as a path segment: lower case, anything outside {@code [a-z0-9_.-]} as {@code _}. */
    public static String packTag(final String packId) {
        return packId.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_.-]", "_");
    }

    /** The item definition in use: the topmost copy not from our pack, or null. */
    public static @Nullable JsonObject currentItemDefinition(final ResourceManager resources, final ResourceLocation itemsFile) {
        return topmost(resources, itemsFile);
    }

    /**
     * The pack's item model (its own item definition's {@code model}, else the one in use), with
     * every model and texture it references that the pack provides copied into {@code files}
     * under {@code prefix} (placed after the first folder, so atlases still find the textures)
     * and pointed at those copies; null when the pack provides none of them.
     */
    public static @Nullable JsonElement relocatedItemModel(
            final PackResources pack, final ResourceManager resources, final String prefix,
            final ResourceLocation itemsFile, final Map<String, byte[]> files) {
        JsonObject definition = object(Packs.read(pack, itemsFile));
        if (definition == null) definition = currentItemDefinition(resources, itemsFile);
        if (definition == null || !definition.has("model")) return null;
        final JsonElement model = definition.get("model").deepCopy();
        final Relocation relocation = new Relocation(pack, resources, prefix, files);
        return relocation.itemModel(model) ? model : null;
    }

    /** One relocation run; each model is relocated once. */
    private record Relocation(PackResources pack, ResourceManager resources, String prefix,
                              Map<String, byte[]> files, Map<ResourceLocation, String> done) {
        Relocation(final PackResources pack, final ResourceManager resources, final String prefix, final Map<String, byte[]> files) {
            this(pack, resources, prefix, files, new HashMap<>());
        }

        /** Points every {@code model} reference of an item model tree at its copy; whether any moved. */
        boolean itemModel(final JsonElement element) {
            boolean moved = false;
            if (element instanceof JsonObject object) {
                for (String key : List.copyOf(object.keySet())) {
                    final JsonElement value = object.get(key);
                    final String copy = key.equals("model") && value.isJsonPrimitive() ? model(value.getAsString()) : null;
                    if (copy != null) {
                        object.addProperty(key, copy);
                        moved = true;
                    } else {
                        moved |= itemModel(value);
                    }
                }
            } else if (element.isJsonArray()) {
                for (JsonElement child : element.getAsJsonArray()) moved |= itemModel(child);
            }
            return moved;
        }

        /** The id of the model's copy, or null when neither it nor anything it uses comes from the pack. */
        @Nullable String model(final String reference) {
            final ResourceLocation id = ResourceLocation.tryParse(reference);
            if (id == null) return null;
            if (done.containsKey(id)) return done.get(id);
            done.put(id, null);
            final ResourceLocation file = Ids.tryBuild(id.getNamespace(), "models/" + id.getPath() + ".json");
            if (file == null) return null;
            final JsonObject own = object(Packs.read(pack, file));
            final JsonObject json = own != null ? own : topmost(resources, file);
            if (json == null) return null;
            boolean moved = own != null;
            if (json.get("parent") instanceof JsonPrimitive parent) {
                final String copy = model(parent.getAsString());
                if (copy != null) {
                    json.addProperty("parent", copy);
                    moved = true;
                }
            }
            if (json.get("textures") instanceof JsonObject textures) {
                for (String key : List.copyOf(textures.keySet())) {
                    final JsonElement value = textures.get(key);
                    final String copy = value.isJsonPrimitive() ? texture(value.getAsString()) : null;
                    if (copy != null) {
                        textures.addProperty(key, copy);
                        moved = true;
                    }
                }
            }
            if (!moved) return null;
            final String path = relocated(id.getPath());
            files.put("assets/" + id.getNamespace() + "/models/" + path + ".json", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
            done.put(id, id.getNamespace() + ":" + path);
            return done.get(id);
        }

        /** The id of the texture's copy (with its {@code .mcmeta}), or null when the pack lacks it. */
        @Nullable String texture(final String reference) {
            final ResourceLocation id = reference.startsWith("#") ? null : ResourceLocation.tryParse(reference);
            final ResourceLocation file = id == null ? null : Ids.tryBuild(id.getNamespace(), "textures/" + id.getPath() + ".png");
            final byte[] bytes = file == null ? null : Packs.read(pack, file);
            if (bytes == null) return null;
            final String path = relocated(id.getPath());
            final String target = "assets/" + id.getNamespace() + "/textures/" + path + ".png";
            files.put(target, bytes);
            final byte[] meta = Packs.read(pack, Ids.of(id.getNamespace(), file.getPath() + ".mcmeta"));
            if (meta != null) files.put(target + ".mcmeta", meta);
            return id.getNamespace() + ":" + path;
        }

        /** {@code item/x} → {@code item/<prefix>/x}. */
        private String relocated(final String path) {
            final int slash = path.indexOf('/');
            return slash < 0 ? prefix + "/" + path : path.substring(0, slash) + "/" + prefix + path.substring(slash);
        }
    }

    private static @Nullable JsonObject topmost(final ResourceManager resources, final ResourceLocation id) {
        final List<Resource> stack = Resources.stack(resources, id);
        for (int i = stack.size() - 1; i >= 0; i--) {
            final Resource resource = stack.get(i);
            if (GeneratedPack.isOurs(Packs.sourceId(resource))) continue;
            try (InputStream in = resource.open()) {
                return object(in.readAllBytes());
            } catch (IOException e) {
                return null;
            }
        }
        return null;
    }

    private static @Nullable JsonObject object(final byte @Nullable [] bytes) {
        if (bytes == null) return null;
        try {
            return Json.parse(new String(bytes, StandardCharsets.UTF_8)) instanceof JsonObject object ? object : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
