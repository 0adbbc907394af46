package com.mg37.texturemixer.conflict;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mg37.texturemixer.compat.Json;
import com.mg37.texturemixer.compat.Packs;
import com.mg37.texturemixer.compat.Resources;
import com.mg37.texturemixer.conflict.FileClassifier.Classification;
import com.mg37.texturemixer.pack.GeneratedPack;
import com.mg37.texturemixer.util.Ids;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import org.jetbrains.annotations.Nullable;

/**
 * The {@code assets/}-side rule readers: rule files (animations, CIT, GUI, skies,
 * Polytone, Fusion, ...) name the files they use, and each such file is mapped to
 * the object its rule belongs to.
 */
public final class PackRules {

    /**
     * OptiFine-style animation rule folders. A rule and the files it names
     * ({@code to} and {@code from}) share the object of its {@code to} texture.
     */
    private static final String[] ANIM_ROOTS = {"optifine/anim/", "mcpatcher/anim/", "animatica/anim/"};

    /** Screen texture rules ({@code texture=} / {@code texture.N=} name the files they replace). */
    public static final String GUI_ROOT = "optifine/gui/container/";

    /** Custom sky rule roots; the folder right under one names the world. */
    public static final String[] SKY_ROOTS = {"optifine/sky/", "mcpatcher/sky/"};

    /** Fusion model modifier and entity model folders. */
    public static final String FUSION_MODIFIERS = "fusion/model_modifiers/";
    public static final String FUSION_ENTITY_MODELS = "fusion/entity_models/";

    /** Polytone's root folder. */
    public static final String POLYTONE = "polytone/";

    /** Variants CIT module folders, and the library folders a module's model prefix applies under. */
    public static final String[] VCIT_MODULES = {"variants-cit/item/", "variants-cit/modules/", "variant-cits/item/"};
    public static final String[] VCIT_LIBRARIES = {"textures/item/", "models/item/", "items/"};

    /** Puzzle's splash background texture. */
    public static final String PUZZLE_BACKGROUND = "puzzle/splash_background.png";

    /** BetterGrass state files; their {@code data} entries name further JSON files. */
    public static final String BETTERGRASS_STATES = "bettergrass/states/";

    public static final byte[] DISABLED_BETTERGRASS = "{\"type\":\"texturemixer_off\"}"
            .getBytes(StandardCharsets.UTF_8);

    /** CIT Resewn rules sit next to OptiFine's and share their format. */
    public static final String[] CIT_ROOTS = {"optifine/cit/", "mcpatcher/cit/", "citresewn/cit/"};

    /** A stand-in rule that only matches a structure void named {@code texturemixer:off}. */
    public static final byte[] DISABLED_CIT =
            ("# Texture Mixer: another pack was picked for this item, this rule is turned off\n" +
                    "type=item\nitems=minecraft:structure_void\n" +
                    "texture=minecraft:textures/item/structure_void.png\n" +
                    "components.custom_name=texturemixer:off\n")
                    .getBytes(StandardCharsets.UTF_8);

    /** Athena's root folder. */
    public static final String ATHENA = "athena/";
    public static final byte[] DISABLED_ATHENA = "{}".getBytes(StandardCharsets.UTF_8);

    /** Nuit sky definitions folder. */
    public static final String SKY = "sky/";
    public static final byte[] DISABLED_NUIT = "{\"schemaVersion\":2,\"type\":\"texturemixer:off\"}"
            .getBytes(StandardCharsets.UTF_8);

    /**
     * For each Polytone folder, the file its target is classified by ({@code %s} is
     * the target's path).
     */
    private static final Map<String, String> POLYTONE_PROBES = Map.ofEntries(
            Map.entry("block_modifiers", "blockstates/%s.json"),
            Map.entry("block_properties", "blockstates/%s.json"),
            Map.entry("fluid_modifiers", "blockstates/%s.json"),
            Map.entry("fluid_properties", "blockstates/%s.json"),
            Map.entry("item_modifiers", "items/%s.json"),
            Map.entry("item_properties", "items/%s.json"),
            Map.entry("entity_modifiers", "emf/cem/%s.jem"),
            Map.entry("particle_modifiers", "particles/%s.json"));

    /** Polytone folders whose files are handled per target. */
    private static final Set<String> POLYTONE_TARGETED = Set.of(
            "block_modifiers", "block_properties", "fluid_modifiers", "fluid_properties",
            "item_modifiers", "item_properties", "entity_modifiers", "particle_modifiers",
            "biome_modifiers", "biome_effects", "dimension_modifiers", "dimension_effects", "lightmaps");

    public static final byte[] DISABLED_POLYTONE = "{\"targets\":[{\"id\":\"texturemixer:none\",\"required\":false}]}"
            .getBytes(StandardCharsets.UTF_8);

    /** The texture a disabled animation points at. */
    public static final String ANIM_OFF_TEXTURE = "texturemixer:textures/misc/animation_off.png";

    public static final byte[] DISABLED_ANIM =
            ("# Texture Mixer: another pack was picked for this texture, this animation is turned off\n" +
                    "from=" + ANIM_OFF_TEXTURE + "\nto=" + ANIM_OFF_TEXTURE + "\nx=0\ny=0\nw=1\nh=1\n")
                    .getBytes(StandardCharsets.UTF_8);

    /** Stand-in for an ESF rule whose mob another pack was picked for. */
    public static final byte[] DISABLED_ESF =
            ("# Texture Mixer: another pack was picked for this mob, these sound variants are turned off\n" +
                    "sounds.1=1\n").getBytes(StandardCharsets.UTF_8);

    /** Stand-in for a container screen rule, marked to be ignored. */
    public static final byte[] DISABLED_GUI =
            ("# Texture Mixer: another pack was picked for this screen, this rule is turned off\n" +
                    "optigui.ignore=true\n").getBytes(StandardCharsets.UTF_8);

    /** The texture a disabled sky layer's source points at. */
    public static final String SKY_OFF_TEXTURE = "texturemixer_off.png";
    public static final byte[] DISABLED_SKY =
            ("# Texture Mixer: another pack was picked for this sky, this layer is turned off\n" +
                    "source=./" + SKY_OFF_TEXTURE + "\n").getBytes(StandardCharsets.UTF_8);

    /** Stand-in for another pack's color.properties. */
    public static final byte[] DISABLED_COLOR_PROPERTIES =
            "# Texture Mixer: another pack was picked for custom colors\n"
                    .getBytes(StandardCharsets.UTF_8);

    /** Default properties for the picked pack's colormap. */
    public static final byte[] DEFAULT_COLORMAP =
            "# Texture Mixer: default settings for the picked pack's colormap\n"
                    .getBytes(StandardCharsets.UTF_8);

    /** An empty More Mcmeta file. */
    public static final byte[] EMPTY_MOREMCMETA = "{}".getBytes(StandardCharsets.UTF_8);

    /** The texture a disabled colormap's source points at. */
    public static final String COLORMAP_OFF_TEXTURE = "texturemixer_none.png";


    /** Empty stand-in for a disabled Fusion model. */
    public static final byte[] DISABLED_FUSION_MODEL = new byte[0];

    /** Container names whose vanilla screen texture has a different name. */
    private static final Map<String, String> CONTAINER_TEXTURES = Map.of(
            "chest", "generic_54",
            "trapped_chest", "generic_54",
            "ender_chest", "generic_54",
            "barrel", "generic_54",
            "crafting", "crafting_table",
            "enchantment", "enchanting_table",
            "creative", "creative_inventory/tab_items",
            "player", "inventory");

    /** optiGUI ini files live under {@code gui/} in the {@code optigui} namespace. */
    public static final String OPTIGUI_NAMESPACE = "optigui";
    public static final String OPTIGUI_ROOT = "gui/";

    private final Map<String, Classification> files = new HashMap<>();
    private final Map<String, Classification> prefixes = new HashMap<>();
    private final Map<String, Classification> folders = new HashMap<>();

    /** First line of an optiGUI ini with sections removed. */
    public static final String OPTIGUI_OFF = "; Texture Mixer: another pack was picked for some of these screens, their sections are removed";

    /** Reads every rule folder; keys are "namespace:path". */
    public void read(ResourceManager manager, FileClassifier.Anchors anchors) {
        for (String root : ANIM_ROOTS) {
            for (Map.Entry<ResourceLocation, Resource> rule : rules(manager, root.substring(0, root.length() - 1), ".properties").entrySet()) {
                ResourceLocation id = rule.getKey();
                Properties props = load(rule.getValue());
                ResourceLocation to = props == null ? null : resolve(id, props.getProperty("to"));
                if (to == null) continue;
                Classification object = FileClassifier.classify(to.getNamespace(), to.getPath(), anchors);
                if (object == null) continue;
                object = object.in(to.getNamespace());
                add(id, object);   // one object for the rule and both its ends
                ResourceLocation from = resolve(id, props.getProperty("from"));
                add(from, object);
            }
        }
        // A container rule and every texture it names share one object.
        for (Map.Entry<ResourceLocation, Resource> rule : rules(manager, GUI_ROOT.substring(0, GUI_ROOT.length() - 1), ".properties").entrySet()) {
            ResourceLocation id = rule.getKey();
            Properties props = load(rule.getValue());
            String container = props == null ? null : props.getProperty("container");
            if (container == null || container.isBlank()) continue;
            container = container.trim();
            Classification object = new Classification(Category.GUI, "container/" +
                    CONTAINER_TEXTURES.getOrDefault(container, container));
            add(id, object);
            // Both texture= and texture.N= name files.
            for (String key : props.stringPropertyNames()) {
                if (!key.equals("texture") && !key.startsWith("texture.")) continue;
                add(resolve(id, props.getProperty(key)), object);
            }
        }
        readOptiGuiIni(manager);
        readPolytone(manager, anchors);
        readSkies(manager);
        readVariantsCit(manager, anchors);
        readBetterGrass(manager, anchors);
        readCit(manager, anchors);
        // A Fusion modifier takes the object of its first target's model file.
        for (String folder : new String[]{"blocks", "items", "entities"}) {
            for (Map.Entry<ResourceLocation, Resource> rule : rules(manager, FUSION_MODIFIERS + folder, ".json").entrySet()) {
                ResourceLocation to = fusionTarget(rule.getValue());
                if (to == null) continue;
                String path = switch (folder) {
                    case "blocks" -> "blockstates/" + to.getPath() + ".json";
                    case "items" -> "items/" + to.getPath() + ".json";
                    default -> "emf/cem/" + to.getPath() + ".jem";
                };
                Classification object = FileClassifier.classify(to.getNamespace(), path, anchors);
                if (object != null) files.putIfAbsent(rule.getKey().toString(), object.in(to.getNamespace()));
            }
        }
    }

    /** Classifies each Polytone file by its target's model file. */
    private void readPolytone(ResourceManager manager, FileClassifier.Anchors anchors) {
        for (Map.Entry<String, String> region : POLYTONE_PROBES.entrySet()) {
            String folder = POLYTONE + region.getKey() + "/";
            Map<ResourceLocation, Resource> rules = rules(manager, folder.substring(0, folder.length() - 1), "");
            for (Map.Entry<ResourceLocation, Resource> entry : rules.entrySet()) {
                ResourceLocation id = entry.getKey();
                String path = id.getPath();
                if (!path.endsWith(".json") && !path.endsWith(".png")) continue;
                String stem = path.substring(folder.length(), path.lastIndexOf('.'));
                // Targets are read from the .json of the pair; otherwise the stem names the target.
                ResourceLocation json = Ids.tryBuild(id.getNamespace(), folder + stem + ".json");
                ResourceLocation to = json == null || !rules.containsKey(json) ? null
                        : polytoneTarget(rules.get(json));
                if (to == null) to = Ids.tryBuild(id.getNamespace(), stem);
                if (to == null) continue;
                String target = to.getPath();
                // Flowing fluids use the still fluid's blockstate.
                if (region.getKey().startsWith("fluid_") && target.startsWith("flowing_"))
                    target = target.substring("flowing_".length());
                Classification object = FileClassifier.classify(to.getNamespace(),
                        String.format(region.getValue(), target), anchors);
                if (object != null) files.putIfAbsent(id.toString(), object.in(to.getNamespace()));
            }
        }
    }

    /** Files named by BetterGrass state {@code data} entries take the state's object. */
    private void readBetterGrass(ResourceManager manager, FileClassifier.Anchors anchors) {
        String folder = BETTERGRASS_STATES.substring(0, BETTERGRASS_STATES.length() - 1);
        for (Map.Entry<ResourceLocation, List<Resource>> entry :
                Resources.listStacks(manager, folder, id -> id.getPath().endsWith(".json")).entrySet()) {
            ResourceLocation id = entry.getKey();
            Classification object = FileClassifier.classify(id.getNamespace(), id.getPath(), anchors);
            if (object == null) continue;
            for (Resource resource : entry.getValue())
                if (!GeneratedPack.isOurs(Packs.sourceId(resource)))
                    readBetterGrassData(jsonObject(resource), object.in(id.getNamespace()));
        }
    }

    private void readBetterGrassData(@Nullable JsonObject json, Classification object) {
        if (json == null) return;
        walkStrings(json, "", (key, value) -> {
            ResourceLocation data = key.equals("data") ? ResourceLocation.tryParse(value) : null;
            if (data != null) files.putIfAbsent(
                    data.getNamespace() + ":" + data.getPath() + ".json", object);
        });
    }

    public static boolean isBetterGrassState(String path) {
        return path.startsWith(BETTERGRASS_STATES) && path.endsWith(".json");
    }

    /**
     * A variants CIT module takes its item's object; its model prefix files the
     * matching paths in every library folder with it.
     */
    private void readVariantsCit(ResourceManager manager, FileClassifier.Anchors anchors) {
        for (String root : VCIT_MODULES) {
            for (Map.Entry<ResourceLocation, Resource> rule :
                    rules(manager, root.substring(0, root.length() - 1), ".json").entrySet()) {
                ResourceLocation id = rule.getKey();
                JsonObject module = jsonObject(rule.getValue());
                if (module == null) continue;
                String target = vcitTarget(module);
                ResourceLocation item = target != null
                        ? ResourceLocation.tryParse(target)
                        : Ids.tryBuild(id.getNamespace(), id.getPath()
                        .substring(root.length(), id.getPath().length() - ".json".length()));
                Classification object = item == null ? null : FileClassifier.classify(
                        item.getNamespace(), "items/" + item.getPath() + ".json", anchors);
                if (object == null) continue;
                object = object.in(item.getNamespace());
                files.putIfAbsent(id.toString(), object);
                String prefix = vcitPrefix(module);
                if (prefix != null) for (String library : VCIT_LIBRARIES)
                    prefixes.putIfAbsent(id.getNamespace() + ":" + library + prefix, object);
            }
        }
    }

    @Nullable
    static String vcitTarget(JsonObject module) {
        JsonElement items = module.has("items") ? module.get("items") : module.get("item");
        if (items != null && items.isJsonArray() && items.getAsJsonArray().size() > 0)
            items = items.getAsJsonArray().get(0);
        return items != null && items.isJsonPrimitive() ? items.getAsString() : null;
    }

    @Nullable
    public static String vcitPrefix(JsonObject module) {
        JsonElement prefix = module.get("modelPrefix");
        if (prefix == null || !prefix.isJsonPrimitive() || prefix.getAsString().isEmpty()) return null;
        String value = prefix.getAsString();
        value = value.contains(":") ? value.substring(value.indexOf(':') + 1) : value;
        return value.startsWith("item/") ? value.substring("item/".length()) : value;
    }

    private void readCit(ResourceManager manager, FileClassifier.Anchors anchors) {
        // A folder holding a single rule maps to that rule's object.
        Map<String, Integer> rulesPerFolder = new HashMap<>();
        Map<String, Classification> folderObjects = new HashMap<>();
        for (String root : CIT_ROOTS) {
            String folder = root.substring(0, root.length() - 1);
            for (Map.Entry<ResourceLocation, List<Resource>> stack :
                    Resources.listStacks(manager, folder, id -> id.getPath().endsWith(".properties")).entrySet()) {
                ResourceLocation id = stack.getKey();
                String key = id.getNamespace() + ":" + FileClassifier.parent(id.getPath());
                rulesPerFolder.merge(key, 1, Integer::sum);
                for (Resource resource : stack.getValue()) {
                    if (GeneratedPack.isOurs(Packs.sourceId(resource))) continue;
                    Properties props = load(resource);
                    Classification object = props == null ? null : citObject(props, anchors);
                    if (object == null) continue;
                    files.putIfAbsent(id.toString(), object);
                    folderObjects.putIfAbsent(key, object);
                    // The rule's same-named .png and .json go with it.
                    String stem = id.getPath().substring(0, id.getPath().length() - ".properties".length());
                    files.putIfAbsent(id.getNamespace() + ":" + stem + ".png", object);
                    files.putIfAbsent(id.getNamespace() + ":" + stem + ".json", object);
                    for (String property : props.stringPropertyNames()) {
                        // texture, texture.N, tile, model and model.N name files.
                        boolean model = property.equals("model") || property.startsWith("model.");
                        if (!model && !property.equals("texture") && !property.startsWith("texture.")
                                && !property.equals("tile")) continue;
                        ResourceLocation target = resolve(id, props.getProperty(property));
                        // A model key names a .json model, not a texture.
                        if (target != null && model && target.getPath().endsWith(".png"))
                            target = Ids.tryBuild(target.getNamespace(), target.getPath()
                                    .substring(0, target.getPath().length() - ".png".length()) + ".json");
                        if (target != null) files.putIfAbsent(target.toString(), object);
                    }
                }
            }
        }
        rulesPerFolder.forEach((key, count) -> {
            if (count == 1 && folderObjects.containsKey(key)) folders.putIfAbsent(key, folderObjects.get(key));
        });
    }

    /** The object a CIT rule belongs to, or null when it names no usable item. */
    private static @Nullable Classification citObject(Properties props, FileClassifier.Anchors anchors) {
        String type = props.getProperty("type", "item").trim();
        // Enchantment rules all go with the glint texture.
        if (type.equals("enchantment"))
            return new Classification(Category.OTHER, "textures/misc/enchanted_glint_item", "minecraft");
        String items = props.getProperty("items", props.getProperty("matchItems", "")).trim();
        if (items.isEmpty()) return null;
        ResourceLocation item = ResourceLocation.tryParse(items.split("\\s+")[0]);
        if (item == null) return null;
        if (type.equals("armor")) {
            // Armor rules go by material, the first part of the item name.
            String path = item.getPath();
            int underscore = path.indexOf('_');
            String material = underscore > 0 ? path.substring(0, underscore) : path;
            material = material.equals("golden") ? "gold" : material.equals("turtle") ? "turtle_scute" : material;
            return new Classification(Category.ITEMS, "armor/" + material, item.getNamespace());
        }
        Classification object = FileClassifier.classify(item.getNamespace(),
                "items/" + item.getPath() + ".json", anchors);
        return object == null ? null : object.in(item.getNamespace());
    }

    public static boolean isCitRule(String path) {
        if (!path.endsWith(".properties")) return false;
        for (String root : CIT_ROOTS) if (path.startsWith(root)) return true;
        return false;
    }

    public static boolean isVcitModule(String path) {
        for (String root : VCIT_MODULES) if (path.startsWith(root) && path.endsWith(".json")) return true;
        return false;
    }

    private static @Nullable JsonObject jsonObject(Resource resource) {
        try (InputStream in = resource.open()) {
            return Json.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)) instanceof JsonObject object ? object : null;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /**
     * A Nuit sky file and every texture it names go with the OptiFine sky folder of
     * the dimension it names (the overworld when it names none).
     */
    private void readSkies(ResourceManager manager) {
        for (Map.Entry<ResourceLocation, Resource> rule :
                rules(manager, SKY.substring(0, SKY.length() - 1), ".json").entrySet()) {
            JsonElement json;
            try (InputStream in = rule.getValue().open()) {
                json = Json.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (IOException | RuntimeException e) {
                continue;
            }
            String[] dimension = {null};
            List<String> textures = new ArrayList<>();
            walkStrings(json, "", (key, value) -> {
                if (dimension[0] == null && (key.equals("dimensions") || key.equals("worlds") || key.equals("entries"))
                        && value.contains(":")) dimension[0] = value;
                if (value.endsWith(".png")) textures.add(value);
            });
            String world = dimension[0] == null ? "world0"
                    : dimension[0].endsWith("the_nether") ? "world-1"
                    : dimension[0].endsWith("the_end") ? "world1" : "world0";
            Classification object = new Classification(Category.OTHER, "optifine/sky/" + world, "minecraft");
            files.putIfAbsent(rule.getKey().toString(), object);
            for (String texture : textures) {
                ResourceLocation target = ResourceLocation.tryParse(texture);
                if (target != null) files.putIfAbsent(target.toString(), object);
            }
        }
    }

    @FunctionalInterface
    private interface StringVisitor { void visit(String key, String value); }

    /** Every string leaf under {@code element}, with its nearest ancestor object key. */
    private static void walkStrings(@Nullable JsonElement element, String key, StringVisitor visitor) {
        if (element instanceof JsonObject object) {
            for (Map.Entry<String, JsonElement> entry : object.entrySet())
                walkStrings(entry.getValue(), entry.getKey(), visitor);
        } else if (element instanceof JsonArray array) {
            for (JsonElement child : array) walkStrings(child, key, visitor); // arrays pass their key along
        } else if (element != null && element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            visitor.visit(key, element.getAsString());
        }
    }

    public static boolean isSky(String path) {
        return path.startsWith(SKY) && path.endsWith(".json");
    }

    /** The first id in a Polytone file's targets that is not a {@code #}tag, or null. */
    @Nullable
    private static ResourceLocation polytoneTarget(Resource resource) {
        try (InputStream in = resource.open()) {
            JsonElement json = Json.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            JsonElement targets = json instanceof JsonObject object ? object.get("targets") : null;
            if (targets == null) return null;
            for (JsonElement target : targets.isJsonArray() ? targets.getAsJsonArray() : List.of(targets)) {
                if (target instanceof JsonObject object) target = object.get("id");
                if (target != null && target.isJsonPrimitive() && !target.getAsString().startsWith("#")) {
                    ResourceLocation id = ResourceLocation.tryParse(target.getAsString());
                    if (id != null) return id;
                }
            }
        } catch (IOException | RuntimeException e) { /* unreadable: left alone */ }
        return null;
    }

    public static boolean isTargetedPolytone(String path) {
        if (!path.startsWith(POLYTONE) || !(path.endsWith(".json") || path.endsWith(".png")))
            return false;
        int slash = path.indexOf('/', POLYTONE.length());
        return slash > 0 && POLYTONE_TARGETED.contains(path.substring(POLYTONE.length(), slash));
    }

    /** The .json beside a Polytone file (the file itself when it is one). */
    public static String polytoneJson(String path) {
        return path.substring(0, path.lastIndexOf('.')) + ".json";
    }

    /**
     * A Fusion modifier's first parseable target: a string, or an object's
     * {@code block} entry.
     */
    @Nullable
    private static ResourceLocation fusionTarget(Resource resource) {
        try (InputStream in = resource.open()) {
            JsonElement json = Json.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            if (!(json instanceof JsonObject object) || !(object.get("targets") instanceof JsonArray targets))
                return null;
            for (JsonElement target : targets) {
                String name = target.isJsonPrimitive() ? target.getAsString()
                        : target instanceof JsonObject entry && entry.get("block") != null && entry.get("block").isJsonPrimitive()
                        ? entry.get("block").getAsString() : null;
                ResourceLocation id = name == null ? null : ResourceLocation.tryParse(name);
                if (id != null) return id;
            }
        } catch (IOException | RuntimeException e) { /* unreadable: left alone */ }
        return null;
    }

    public static boolean isFusionModifier(String path) {
        return path.startsWith(FUSION_MODIFIERS) && path.endsWith(".json");
    }

    public static boolean isFusionEntityModel(String path) {
        return path.startsWith(FUSION_ENTITY_MODELS)
                && (path.endsWith(".jem") || path.endsWith(".json"));
    }

    public static byte[] disabledFusion(String path) {
        boolean entities = path.startsWith(FUSION_MODIFIERS + "entities/");
        return (entities ? "{\"targets\":[],\"layers\":{}}" : "{\"targets\":[]}")
                .getBytes(StandardCharsets.UTF_8);
    }

    private static Map<ResourceLocation, Resource> rules(ResourceManager manager, String root, String suffix) {
        Map<ResourceLocation, Resource> rules = new LinkedHashMap<>();
        for (Map.Entry<ResourceLocation, List<Resource>> entry :
                Resources.listStacks(manager, root, id -> id.getPath().endsWith(suffix)).entrySet()) {
            // The last resource in the stack that does not come from our generated pack.
            List<Resource> stack = entry.getValue();
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (!GeneratedPack.isOurs(Packs.sourceId(stack.get(i)))) {
                    rules.put(entry.getKey(), stack.get(i));
                    break;
                }
            }
        }
        return rules;
    }

    private void add(@Nullable ResourceLocation file, Classification object) {
        if (file == null) return;
        files.putIfAbsent(file.toString(), object);
        folders.putIfAbsent(file.getNamespace() + ":" + FileClassifier.parent(file.getPath()), object);
    }

    /**
     * The object a rule filed this file under: by exact path, then by item prefix,
     * then, inside a rule root, by the nearest filed folder.
     */
    public @Nullable Classification objectOf(String namespace, String path) {
        Classification own = files.get(namespace + ":" + path);
        if (own == null && !prefixes.isEmpty()) {
            for (Map.Entry<String, Classification> prefix : prefixes.entrySet())
                if ((namespace + ":" + path).startsWith(prefix.getKey())) return prefix.getValue();
        }
        String root = ruleRoot(path);
        if (own != null || root == null) return own;
        for (String folder = FileClassifier.parent(path); folder.length() >= root.length();
             folder = FileClassifier.parent(folder)) {
            Classification object = folders.get(namespace + ":" + folder);
            if (object != null) return object;
        }
        return null;
    }

    private static @Nullable String ruleRoot(String path) {
        for (String root : ANIM_ROOTS) if (path.startsWith(root)) return root;
        for (String root : CIT_ROOTS) if (path.startsWith(root)) return root;
        return path.startsWith(GUI_ROOT) ? GUI_ROOT : null;
    }

    public static boolean isAnimRule(String path) {
        if (!path.endsWith(".properties")) return false;
        for (String root : ANIM_ROOTS) if (path.startsWith(root)) return true;
        return false;
    }

    /** The ESF rule path a file belongs to (numbered files fold onto their .properties), or null for any other path. */
    public static @Nullable String esfRule(String path) {
        if (!path.startsWith("esf/") || !(path.endsWith(".properties") || path.endsWith(".json") || path.endsWith(".ogg")))
            return null;
        // esf/entity/bat2.ogg -> esf/entity/bat.properties
        String stem = path.substring(0, path.lastIndexOf('.'));
        return stem.replaceFirst("\\d+$", "") + ".properties";
    }

    // --- optiGUI ini ----------------------------------------------------------

    /** Reads every ini under gui/ in the optigui namespace; keys are "namespace:path". */
    private void readOptiGuiIni(ResourceManager manager) {
        for (Map.Entry<ResourceLocation, Resource> rule :
                rules(manager, OPTIGUI_ROOT.substring(0, OPTIGUI_ROOT.length() - 1), ".ini").entrySet()) {
            ResourceLocation id = rule.getKey();
            if (!id.getNamespace().equals(OPTIGUI_NAMESPACE)) continue;
            String text;
            try (InputStream in = rule.getValue().open()) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                continue;
            }
            Classification first = null;
            for (IniSection section : iniSections(text)) {
                for (String container : section.containers()) {
                    Classification object = guiObject(container);
                    if (first == null) first = object;
                    add(resolve(id, section.values().get("replacement")), object);
                }
            }
            // The ini itself goes with its first container.
            if (first != null) files.putIfAbsent(id.toString(), first);
        }
    }

    /** The GUI object of an optiGUI container id ({@code minecraft} when it has no namespace). */
    private static Classification guiObject(String container) {
        String name = container.substring(container.indexOf(':') + 1);
        String namespace = container.contains(":") ? container.substring(0, container.indexOf(':')) : "minecraft";
        return new Classification(Category.GUI, "container/" + CONTAINER_TEXTURES.getOrDefault(name, name), namespace);
    }

    /** One [container ...] section: its container ids, its key=value lines and its line range. */
    private record IniSection(List<String> containers, Map<String, String> values, int start, int end) {}

    private static List<IniSection> iniSections(String text) {
        List<IniSection> sections = new ArrayList<>();
        String[] lines = text.split("\\R", -1);
        List<String> containers = null;
        Map<String, String> values = null;
        int start = 0;
        for (int i = 0; i <= lines.length; i++) {
            String line = i < lines.length ? lines[i].trim() : "[";
            if (line.startsWith("[")) {
                if (containers != null) sections.add(new IniSection(containers, values, start, i));
                if (i == lines.length) break;
                containers = new ArrayList<>();
                for (String name : line.substring(1, line.endsWith("]") ? line.length() - 1 : line.length()).split("[\\s,]+"))
                    if (!name.isBlank() && !name.startsWith("#")) containers.add(name);
                values = new HashMap<>();
                start = i;
            } else if (values != null && !line.startsWith(";") && !line.startsWith("#")) {
                int sep = line.indexOf('=') >= 0 ? line.indexOf('=') : line.indexOf(':');
                if (sep > 0) values.put(line.substring(0, sep).trim(), line.substring(sep + 1).trim());
            }
        }
        return sections;
    }

    public static boolean isOptiGuiIni(ResourceLocation file) {
        return file.getNamespace().equals(OPTIGUI_NAMESPACE)
                && file.getPath().startsWith(OPTIGUI_ROOT) && file.getPath().endsWith(".ini");
    }

    /**
     * The ini without the containers whose object is {@code objectName}; a section
     * left with no containers is dropped whole.
     */
    public static byte[] withoutOptiGuiSections(byte[] ini, String objectName) {
        String text = new String(ini, StandardCharsets.UTF_8);
        String[] lines = text.split("\\R", -1);
        StringBuilder out = new StringBuilder();
        // Mark the file once as rewritten by us.
        if (!text.startsWith(OPTIGUI_OFF))
            out.append(OPTIGUI_OFF).append('\n');
        List<IniSection> sections = iniSections(text);
        int line = 0;
        for (IniSection section : sections) {
            for (; line < section.start(); line++) out.append(lines[line]).append('\n');
            List<String> kept = section.containers().stream()
                    .filter(container -> !guiObject(container).object().equals(objectName))
                    .toList();
            if (!kept.isEmpty()) {
                out.append('[').append(String.join(" ", kept)).append("]\n");
                for (line = section.start() + 1; line < section.end(); line++) out.append(lines[line]).append('\n');
            }
            line = section.end();
        }
        if (sections.isEmpty()) for (; line < lines.length; line++) out.append(lines[line]).append('\n');
        return out.toString().getBytes(StandardCharsets.UTF_8);
    }

    public static boolean isGuiRule(String path) {
        return path.startsWith(GUI_ROOT) && path.endsWith(".properties");
    }

    // --- OptiFine colormaps ---------------------------------------------------

    /** color.properties and colormap files under optifine/ or mcpatcher/. */
    public static boolean isCustomColor(String path) {
        if (!path.startsWith("optifine/") && !path.startsWith("mcpatcher/")) return false;
        String rest = path.substring(path.indexOf('/') + 1);
        return rest.equals("color.properties") || rest.startsWith("colormap/");
    }

    /** The path without the extension of its last segment. */
    public static String colormapStem(String path) {
        int dot = path.lastIndexOf('.');
        return dot > path.lastIndexOf('/') ? path.substring(0, dot) : path;
    }

    public static byte[] disabledColormap(String namespace, String path) {
        return ("# Texture Mixer: another pack was picked for custom colors, this colormap is turned off\n"
                + "source=" + namespace + ":" + FileClassifier.parent(path) + "/" + COLORMAP_OFF_TEXTURE + "\n")
                .getBytes(StandardCharsets.UTF_8);
    }

    // --- Custom Sky layer rules -----------------------------------------------

    /** A .properties rule inside a world folder of a sky root. */
    public static boolean isSkyRule(String path) {
        return skyWorld(path) != null && path.endsWith(".properties");
    }

    /**
     * Which world folder a sky file sits in ({@code optifine/sky/world0/…} gives
     * {@code world0}), else null.
     */
    public static @Nullable String skyWorld(String path) {
        for (String root : SKY_ROOTS) {
            if (!path.startsWith(root)) continue;
            int slash = path.indexOf('/', root.length());
            return slash > root.length() ? path.substring(root.length(), slash) : null;
        }
        return null;
    }

    /** Relative paths resolve against the rule's own folder; a bare name anchors in that folder; assets/<ns>/ paths are absolute. */
    @Nullable
    static ResourceLocation resolve(ResourceLocation rule, @Nullable String value) {
        if (value == null || value.isBlank()) return null;
        String path = value.trim();
        String namespace = rule.getNamespace();
        String folder = FileClassifier.parent(rule.getPath());
        if (path.startsWith("assets/")) {
            // Absolute, and the namespace rides along.
            String[] segments = path.split("/", 3);
            if (segments.length < 3) return null;
            namespace = segments[1];
            path = segments[2];
        } else if (path.contains(":")) {
            namespace = path.substring(0, path.indexOf(':'));
            path = path.substring(path.indexOf(':') + 1);
        }
        if (path.startsWith("./")) {
            path = folder + "/" + path.substring(2);
        } else if (path.startsWith("~/")) {
            path = "optifine/" + path.substring(2);   // OptiFine's convention, not ours
        } else if (!path.contains("/")) {
            path = folder + "/" + path;
        }
        // Last segment only: a dotted folder ("my.effect") must not count as an extension.
        if (!path.substring(path.lastIndexOf('/') + 1).contains(".")) path += ".png";
        return Ids.tryBuild(namespace, path);
    }

    @Nullable
    private static Properties load(Resource resource) {
        try (InputStream in = resource.open()) {
            Properties props = new Properties();
            props.load(new StringReader(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            return props;
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }
}
