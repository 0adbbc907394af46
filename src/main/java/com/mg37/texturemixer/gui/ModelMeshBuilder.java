package com.mg37.texturemixer.gui;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mg37.texturemixer.compat.Json;
import com.mg37.texturemixer.compat.Packs;
import com.mg37.texturemixer.conflict.Category;
import com.mg37.texturemixer.conflict.ConflictScanner.ConflictObject;
import com.mg37.texturemixer.util.Ids;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * Builds the quads of a block or item model for the preview. Every file is read from the shown
 * pack when it has one, else from the resource stack: the blockstate's or item definition's first
 * model, its parents, their textures, and their elements (or flat layers for generated items).
 */
public final class ModelMeshBuilder {
    /**
     * @param generated whether the model is a flat generated item.
     * @param view      the model's {@code display.gui.rotation}, or null when it has none.
     */
    public record Mesh(List<Quad> quads, boolean generated, float @Nullable [] view) {
        public float @Nullable [] view() {
            return view;
        }
    }

    /**
     * @param texturePack the pack whose copy of the texture is shown, or null for the stack's.
     * @param textureFile the texture's PNG, {@code <ns>:textures/<path>.png}.
     * @param positions   the four corners' x, y, z in model pixels, counter-clockwise seen from the front.
     * @param uvs         the four corners' u, v in 0..1.
     * @param color       the tint color.
     * @param cull        whether back faces are hidden.
     */
    public record Quad(@Nullable String texturePack, ResourceLocation textureFile, float[] positions, float[] uvs,
            Vector3f normal, int color, boolean cull) {
        @Nullable
        public String texturePack() {
            return texturePack;
        }
    }

    private static final int MAX_DEPTH = 32;
    private static final int TINT = 0xFF91BD59;
    private static final String[] DIRECTIONS = {"down", "up", "north", "south", "west", "east"};
    /** Per direction, the four corners: 0 takes the element's from, 1 its to, for x, y and z. */
    private static final int[][] CORNERS = {
            {0, 0, 1, 0, 0, 0, 1, 0, 0, 1, 0, 1},
            {0, 1, 0, 0, 1, 1, 1, 1, 1, 1, 1, 0},
            {1, 1, 0, 1, 0, 0, 0, 0, 0, 0, 1, 0},
            {0, 1, 1, 0, 0, 1, 1, 0, 1, 1, 1, 1},
            {0, 1, 0, 0, 0, 0, 0, 0, 1, 0, 1, 1},
            {1, 1, 1, 1, 0, 1, 1, 0, 0, 1, 1, 0},
    };
    private static final int[][] NORMALS = {{0, -1, 0}, {0, 1, 0}, {0, 0, -1}, {0, 0, 1}, {-1, 0, 0}, {1, 0, 0}};
    /** One layer of a generated item: both sides of a one-pixel slab, the back mirrored. */
    private static final String LAYER = "{\"from\":[0,0,7.5],\"to\":[16,16,8.5],\"faces\":{"
            + "\"north\":{\"uv\":[16,0,0,16],\"texture\":\"#%1$s\"},\"south\":{\"uv\":[0,0,16,16],\"texture\":\"#%1$s\"}}}";

    private ModelMeshBuilder() {}

    /**
     * The mesh of a block or item object as {@code pack} shows it (the stack when null): a block's
     * blockstate first, else the item definition. Null when no model is found or it draws nothing.
     */
    public static @Nullable Mesh build(@Nullable String pack, ConflictObject object) {
        String model = null;
        if (object.category() == Category.BLOCKS) {
            model = firstModel(read(pack, Ids.tryBuild(object.namespace(), "blockstates/" + object.name() + ".json")));
        }
        if (model == null) {
            model = firstModel(read(pack, Ids.tryBuild(object.namespace(), "items/" + object.name() + ".json")));
        }
        ResourceLocation id = model == null ? null : ResourceLocation.tryParse(model);
        return id == null ? null : mesh(pack, id);
    }

    /** One texture as a flat square seen from both sides, for objects without a model. */
    public static Mesh flat(@Nullable String pack, ResourceLocation file) {
        List<Quad> quads = new ArrayList<>();
        element(layer("layer0"), reference -> file, pack, quads);
        return new Mesh(List.copyOf(quads), true, null);
    }

    private static @Nullable Mesh mesh(@Nullable String pack, ResourceLocation model) {
        Map<String, String> textures = new HashMap<>();
        JsonArray elements = null;
        float[] view = null;
        boolean generated = false;
        ResourceLocation current = model;
        for (int depth = 0; current != null && depth < MAX_DEPTH; depth++) {
            if (current.getPath().equals("builtin/generated")) {
                generated = true;
                break;
            }
            JsonObject json = read(pack, Ids.tryBuild(current.getNamespace(), "models/" + current.getPath() + ".json"));
            if (json == null) {
                break;
            }
            if (json.get("textures") instanceof JsonObject map) {
                for (Map.Entry<String, JsonElement> entry : map.entrySet()) {
                    if (entry.getValue().isJsonPrimitive()) {
                        textures.putIfAbsent(entry.getKey(), entry.getValue().getAsString());
                    }
                }
            }
            if (elements == null && json.get("elements") instanceof JsonArray array) {
                elements = array;
            }
            if (view == null) {
                view = guiRotation(json);
            }
            current = json.has("parent") ? ResourceLocation.tryParse(json.get("parent").getAsString()) : null;
        }
        if (generated) {
            elements = new JsonArray();
            for (int layer = 0; textures.containsKey("layer" + layer); layer++) {
                elements.add(layer("layer" + layer));
            }
        }
        List<Quad> quads = new ArrayList<>();
        if (elements != null) {
            for (JsonElement element : elements) {
                if (element instanceof JsonObject object) {
                    element(object, reference -> textureFile(textures, reference), pack, quads);
                }
            }
        }
        return quads.isEmpty() ? null : new Mesh(List.copyOf(quads), generated, view);
    }

    private static JsonObject layer(String texture) {
        return Json.parse(LAYER.formatted(texture)).getAsJsonObject();
    }

    /** Adds the element's faces whose texture reference {@code textures} resolves. */
    private static void element(JsonObject element, Function<String, @Nullable ResourceLocation> textures,
            @Nullable String pack, List<Quad> quads) {
        float[] from = floats(element.get("from"), 3);
        float[] to = floats(element.get("to"), 3);
        if (from == null || to == null || !(element.get("faces") instanceof JsonObject faces)) {
            return;
        }
        boolean flat = from[0] == to[0] || from[1] == to[1] || from[2] == to[2];
        for (int direction = 0; direction < DIRECTIONS.length; direction++) {
            if (!(faces.get(DIRECTIONS[direction]) instanceof JsonObject face)) {
                continue;
            }
            ResourceLocation file = face.get("texture") instanceof JsonPrimitive texture ? textures.apply(texture.getAsString()) : null;
            if (file == null) {
                continue;
            }
            float[] uv = floats(face.get("uv"), 4);
            if (uv == null) {
                uv = defaultUv(direction, from, to);
            }
            int turn = face.has("rotation") ? face.get("rotation").getAsInt() / 90 : 0;
            float[] positions = new float[12];
            float[] uvs = new float[8];
            for (int corner = 0; corner < 4; corner++) {
                for (int axis = 0; axis < 3; axis++) {
                    positions[corner * 3 + axis] = CORNERS[direction][corner * 3 + axis] == 0 ? from[axis] : to[axis];
                }
                int uvCorner = (corner + turn) & 3;
                uvs[corner * 2] = (uvCorner < 2 ? uv[0] : uv[2]) / 16F;
                uvs[corner * 2 + 1] = (uvCorner == 0 || uvCorner == 3 ? uv[1] : uv[3]) / 16F;
            }
            int[] normal = NORMALS[direction];
            String owner = pack != null && PackPreviewTextures.source(pack, file) != null ? pack : null;
            int color = face.has("tintindex") ? TINT : 0xFFFFFFFF;
            quads.add(new Quad(owner, file, positions, uvs, new Vector3f(normal[0], normal[1], normal[2]), color, !flat));
        }
    }

    /** The UV area vanilla gives a face without one: the element's outline seen from that side. */
    private static float[] defaultUv(int direction, float[] from, float[] to) {
        return switch (direction) {
            case 0 -> new float[]{from[0], 16F - to[2], to[0], 16F - from[2]};
            case 1 -> new float[]{from[0], from[2], to[0], to[2]};
            case 2 -> new float[]{16F - to[0], 16F - to[1], 16F - from[0], 16F - from[1]};
            case 3 -> new float[]{from[0], 16F - to[1], to[0], 16F - from[1]};
            case 4 -> new float[]{from[2], 16F - to[1], to[2], 16F - from[1]};
            default -> new float[]{16F - to[2], 16F - to[1], 16F - from[2], 16F - from[1]};
        };
    }

    /** The PNG a texture reference names, following {@code #name} references; null when unresolved. */
    private static @Nullable ResourceLocation textureFile(Map<String, String> textures, String reference) {
        for (int depth = 0; reference != null && reference.startsWith("#") && depth < MAX_DEPTH; depth++) {
            reference = textures.get(reference.substring(1));
        }
        ResourceLocation id = reference == null || reference.startsWith("#") ? null : ResourceLocation.tryParse(reference);
        return id == null ? null : Ids.tryBuild(id.getNamespace(), "textures/" + id.getPath() + ".png");
    }

    private static float @Nullable [] guiRotation(JsonObject model) {
        return model.get("display") instanceof JsonObject display && display.get("gui") instanceof JsonObject gui
                ? floats(gui.get("rotation"), 3) : null;
    }

    private static float @Nullable [] floats(@Nullable JsonElement json, int size) {
        if (!(json instanceof JsonArray array) || array.size() != size) {
            return null;
        }
        float[] values = new float[size];
        for (int i = 0; i < size; i++) {
            values[i] = array.get(i).getAsFloat();
        }
        return values;
    }

    /** The first model a blockstate or item definition names, depth first, a fallback before its cases. */
    private static @Nullable String firstModel(@Nullable JsonElement json) {
        if (json instanceof JsonObject object) {
            if (object.get("model") instanceof JsonPrimitive model && model.isString()) {
                return model.getAsString();
            }
            String fallback = firstModel(object.get("fallback"));
            if (fallback != null) {
                return fallback;
            }
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                String found = firstModel(entry.getValue());
                if (found != null) {
                    return found;
                }
            }
        } else if (json instanceof JsonArray array) {
            for (JsonElement element : array) {
                String found = firstModel(element);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A JSON file from the pack when it has it, else from the stack. */
    private static @Nullable JsonObject read(@Nullable String pack, @Nullable ResourceLocation id) {
        if (id == null) {
            return null;
        }
        PackResources source = pack == null ? null : PackPreviewTextures.source(pack, id);
        if (source == null) {
            source = PackPreviewTextures.source(null, id);
        }
        byte[] bytes = source == null ? null : Packs.read(source, id);
        return bytes != null && Json.parse(new String(bytes, StandardCharsets.UTF_8)) instanceof JsonObject object ? object : null;
    }
}
