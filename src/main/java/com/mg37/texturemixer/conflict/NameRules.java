/*
 * Adds name-based and per-entity rule files to the generated pack, held in a map from pack path to
 * file bytes. write groups the configured name rules by conflict object. For each usable object it
 * writes random-texture properties with numbered texture copies, CEM model copies with their
 * properties, an item definition that selects on the custom name, and renamed chest textures.
 * writeEntityModels reuses the model step, keyed by entity UUID instead of by name. Both put their
 * numbered rules first and shift any existing rules after them. Existing text is taken from the
 * map if present, otherwise from loaded resources whose source GeneratedPack.isOurs does not
 * claim.
 */
package com.mg37.texturemixer.conflict;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mg37.texturemixer.NamedChests;
import com.mg37.texturemixer.TextureMixer;
import com.mg37.texturemixer.compat.Json;
import com.mg37.texturemixer.compat.Packs;
import com.mg37.texturemixer.compat.Resources;
import com.mg37.texturemixer.config.TextureMixerConfig;
import com.mg37.texturemixer.pack.GeneratedPack;
import com.mg37.texturemixer.util.Ids;
import com.mg37.texturemixer.variant.VariantPaths;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.IntFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.UUIDUtil;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.resources.IoSupplier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import org.jetbrains.annotations.Nullable;

/**
 * Writes name-based rules into the generated pack: random entity textures, CEM models, item model selects and
 * chest copies, so that a look from a chosen pack is used when an object carries a given custom name.
 *
 * <p>Names are matched case-insensitively via {@code ipattern}, and item selects list several spellings of each
 * name, including Turkish case mappings.</p>
 */
public final class NameRules {

    /** First variant number used for name rules. */
    private static final int FIRST_NUMBER = 800;

    /** First variant number used for per-entity model rules. */
    private static final int ENTITY_FIRST_NUMBER = 900;

    private static final String VANILLA = "vanilla";

    /**
     * Pretty-printed and without HTML escaping, so characters in names such as '<' or '=' are
     * written as they are in item definitions.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    /** A numbered rule key at the start of a line, such as {@code textures.3=}. */
    private static final Pattern RULE_INDEX = Pattern.compile("(?m)^(\\s*[A-Za-z_]+)\\.(\\d+)(?=[.=:\\s])");

    /** A main CEM model file; the variant number is inserted before {@code .jem}. */
    private static final Pattern MAIN_MODEL =
            Pattern.compile("((?:emf|optifine)/cem/(?:.*/)?)([a-z_]*[a-z_])\\.jem");

    /**
     * Only static helpers; never instantiated.
     */
    private NameRules() {
    }

    /**
     * Writes the name rules of every conflict object that has any.
     *
     * @param packs the packs that can be used as a source, by id
     */
    public static void write(
            final ConflictScanner.ConflictScanResult scan,
            final List<TextureMixerConfig.NameRule> rules,
            final Map<String, PackResources> packs,
            final ResourceManager resources,
            final Map<String, byte[]> files
    ) {
        // A LinkedHashMap keeps the objects in the order their first rule appears in the config,
        // and each object's rules stay in config order. That order decides which rule gets the
        // lower variant numbers.
        Map<String, List<TextureMixerConfig.NameRule>> byObject = new LinkedHashMap<>();
        for (final TextureMixerConfig.NameRule rule : rules) {
            byObject.computeIfAbsent(rule.object, key -> new ArrayList<>()).add(rule);
        }

        for (Map.Entry<String, List<TextureMixerConfig.NameRule>> entry : byObject.entrySet()) {
            final ConflictScanner.ConflictObject object = scan.get(entry.getKey());
            // Unknown objects and objects locked in this scan get no name rules.
            if (object == null || object.isLocked(scan)) {
                continue;
            }

            // Rules whose pack is not among the usable sources are dropped here, so the writers
            // below only see packs present in the map.
            final List<TextureMixerConfig.NameRule> objectRules = entry.getValue().stream()
                    .filter(rule -> packs.containsKey(rule.pack))
                    .toList();
            if (objectRules.isEmpty()) {
                continue;
            }

            // One try per object: a failure skips the rest of this object only. Files it already
            // put into the map stay there.
            try {
                for (final ResourceLocation base : baseTextures(object, scan)) {
                    writeTextureRules(base, objectRules, packs, resources, files);
                }
                writeModelRules(object, objectRules, packs, resources, files);
                writeItemRules(object, objectRules, packs, resources, files);
                writeChestTextures(object, objectRules, packs, files);
            } catch (IOException | RuntimeException exception) {
                // Skip this object and go on with the others.
                TextureMixer.LOGGER.warn("Could not write the name rules of {}", entry.getKey(), exception);
            }
        }
    }

    /**
     * Writes the random texture rules of one base texture. Existing rules are kept after ours, with their
     * numbers shifted.
     */
    private static void writeTextureRules(
            final ResourceLocation base, final List<TextureMixerConfig.NameRule> rules,
            final Map<String, PackResources> packs, final ResourceManager resources, final Map<String, byte[]> files
    ) throws IOException {
        // Base textures that VariantPaths cannot express relative to the entity folder get no
        // texture rules.
        final String relative = VariantPaths.relativePath(base);
        if (relative == null) {
            return;
        }

        final StringBuilder ours = new StringBuilder();
        // count is the number of rules already written, so the first written rule gets number 800
        // and index 1. A rule whose look has no texture is skipped without using up a number. For
        // two usable rules the result is textures.1=800/names.1=… and textures.2=801/names.2=….
        int count = 0;
        for (final TextureMixerConfig.NameRule rule : rules) {
            final byte[] texture = lookTexture(packs.get(rule.pack), base, relative, rule.look);
            if (texture == null) {
                continue;
            }

            final int number = FIRST_NUMBER + count;
            final String variant = variantPath(base, relative, number);
            files.put(variant, texture);

            // The emissive layer is looked up with the same look and pack, using the "_e" suffix.
            // It is copied only if that pack has one, and it lands next to the numbered variant as
            // <variant>_e.png.
            final ResourceLocation emissiveSource = lookFile(packs.get(rule.pack), base, relative, rule.look, "_e");
            final byte[] emissive = emissiveSource == null ? null : read(packs.get(rule.pack), emissiveSource);
            if (emissive != null) {
                files.put(variant.replace(".png", "_e.png"), emissive);
            }

            count++;
            ours.append("textures.").append(count).append('=').append(number).append('\n');
            ours.append("names.").append(count).append('=').append(namePattern(rule.name)).append('\n');
        }
        if (count == 0) {
            return;
        }

        // A properties file this run already generated under any of the three roots, checked in
        // this order, becomes the target. Its rules are then kept after ours instead of being
        // replaced.
        String target = null;
        String existing = null;
        for (final String root : new String[]{"etf/random/entity/", "optifine/random/entity/", "optifine/mob/"}) {
            final String path = "assets/" + base.getNamespace() + "/" + root + relative + ".properties";
            if (files.containsKey(path)) {
                target = path;
                existing = new String(files.get(path), StandardCharsets.UTF_8);
                break;
            }
        }
        // With no generated file yet, the output goes under optifine/random/entity/ and absorbs
        // the rules of the loaded pack found by currentRules.
        if (target == null) {
            target = "assets/" + base.getNamespace() + "/optifine/random/entity/" + relative + ".properties";
            existing = currentRules(resources, base.getNamespace(), relative);
        }

        // Existing rules are shifted up by count so their indexes follow ours. For example, with
        // two name rules, an existing textures.1=2 becomes textures.3=2.
        final String text = "# Generated by Texture Mixer: name rules\n"
                + ours
                + (existing == null ? "" : shiftRules(existing, count));
        files.put(target, text.getBytes(StandardCharsets.UTF_8));
    }

    /** The texture of the chosen look in the pack, or {@code null}. */
    private static byte @Nullable [] lookTexture(
            final @Nullable PackResources pack, final ResourceLocation base, final String relative, final int look
    ) {
        // The path is found first and then read, so a null pack or a look with no file both give
        // null.
        final ResourceLocation file = lookFile(pack, base, relative, look, "");
        return file == null ? null : read(pack, file);
    }

    /**
     * The file of the chosen look with the given suffix: a numbered variant for looks above 1, otherwise
     * (or if none is found) the base texture.
     */
    private static @Nullable ResourceLocation lookFile(
            final @Nullable PackResources pack, final ResourceLocation base, final String relative, final int look,
            final String suffix
    ) {
        if (pack == null) {
            return null;
        }

        // For looks above 1, the numbered variant's name is made relative to textures/entity/ and
        // given the suffix before .png. The random-texture folders are tried first, then the plain
        // entity folder, and the first readable one wins.
        if (look > 1) {
            final String variant = VariantPaths.withVariantSuffix(base.toString(), look);
            final String variantRelative = variant.substring(
                    variant.indexOf(':') + 1 + "textures/entity/".length()
            ).replace(".png", suffix + ".png");
            for (final String root
                    : new String[]{"etf/random/entity/", "optifine/random/entity/", "optifine/mob/", "textures/entity/"}) {
                final ResourceLocation candidate = Ids.tryBuild(base.getNamespace(), root + variantRelative);
                if (candidate != null && read(pack, candidate) != null) {
                    return candidate;
                }
            }
        }

        // Falls back to the pack's own copy of the base texture, so a look of 1 or less, or a
        // missing variant, still yields the unnumbered texture if the pack has it.
        final ResourceLocation own = Ids.tryBuild(base.getNamespace(), "textures/entity/" + relative + suffix + ".png");
        return own != null && read(pack, own) != null ? own : null;
    }

    /**
     * The random texture rules of the highest loaded pack that is not ours, or {@code null}.
     */
    private static @Nullable String currentRules(
            final ResourceManager resources, final String namespace, final String relative
    ) {
        final Map<String, Integer> order = new LinkedHashMap<>();
        // Maps each pack id to its position in listPacks order; a higher value means a later pack
        // in that list.
        resources.listPacks().forEach(pack -> order.put(Packs.id(pack), order.size()));

        Resource best = null;
        int bestIndex = -1;
        // Across all three roots, the resource from the latest pack wins. The comparison is
        // strict, so on a tie the earlier root is kept.
        for (final String root : new String[]{"etf/random/entity/", "optifine/random/entity/", "optifine/mob/"}) {
            final ResourceLocation id = Ids.tryBuild(namespace, root + relative + ".properties");
            if (id == null) {
                continue;
            }
            for (final Resource resource : Resources.stack(resources, id)) {
                // Sources missing from the order get -1 and can never beat the starting bestIndex
                // of -1, so they are never chosen.
                final int index = order.getOrDefault(Packs.sourceId(resource), -1);
                if (!GeneratedPack.isOurs(Packs.sourceId(resource)) && index > bestIndex) {
                    best = resource;
                    bestIndex = index;
                }
            }
        }
        if (best == null) {
            return null;
        }
        try (InputStream stream = best.open()) {
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException exception) {
            // An unreadable file is treated as if there were no existing rules.
            return null;
        }
    }

    /**
     * Writes the model rules for name rules, matching each model copy by its name pattern.
     */
    private static void writeModelRules(
            final ConflictScanner.ConflictObject object, final List<TextureMixerConfig.NameRule> rules,
            final Map<String, PackResources> packs, final ResourceManager resources, final Map<String, byte[]> files
    ) {
        final List<ModelRule> modelRules = new ArrayList<>();
        for (final TextureMixerConfig.NameRule rule : rules) {
            // The condition is built lazily, because the rule index is only known per model file
            // once writeModelRules counts it.
            modelRules.add(new ModelRule(
                    rule.pack, rule.look, count -> "names." + count + "=" + namePattern(rule.name)
            ));
        }
        // Name-based models share the 800 range with name-based textures. They are numbered per
        // model file, independently of the texture count.
        writeModelRules(object, modelRules, FIRST_NUMBER, "name rules", packs, resources, files);
    }

    /** One model rule: the source pack, the chosen look, and the condition line for a rule number. */
    private record ModelRule(String pack, int look, IntFunction<String> condition) {
    }

    /**
     * Copies the main models of each rule under numbers starting at {@code firstNumber} and writes their
     * properties, keeping existing rules after ours.
     */
    private static void writeModelRules(
            final ConflictScanner.ConflictObject object, final List<ModelRule> rules, final int firstNumber,
            final String title, final Map<String, PackResources> packs, final ResourceManager resources,
            final Map<String, byte[]> files
    ) {
        // Both maps are keyed by namespace|folder+stem of the main model, such as
        // minecraft|optifine/cem/pig. Each model file gets its own rule text and its own running
        // count.
        final Map<String, StringBuilder> ours = new LinkedHashMap<>();
        final Map<String, Integer> counts = new LinkedHashMap<>();

        for (final ModelRule rule : rules) {
            final PackResources pack = packs.get(rule.pack());
            if (pack == null) {
                continue;
            }

            for (final ResourceLocation file : object.files(rule.pack())) {
                final Matcher matcher = MAIN_MODEL.matcher(file.getPath());
                // The stem pattern allows only letters and underscores, so already numbered models
                // such as pig2.jem do not match. Baby models are skipped as well.
                if (!matcher.matches() || matcher.group(2).endsWith("_baby")) {
                    continue;
                }

                // For a look above 1, the model with the look number appended is used, but only if
                // this pack's files for the object include it; otherwise the main model is copied.
                final ResourceLocation chosen = rule.look() > 1
                        ? Ids.tryBuild(file.getNamespace(), matcher.group(1) + matcher.group(2) + rule.look() + ".jem")
                        : null;
                final ResourceLocation source = chosen != null && object.files(rule.pack()).contains(chosen) ? chosen : file;

                final byte[] model = read(pack, source);
                if (model == null) {
                    continue;
                }

                final String key = file.getNamespace() + "|" + matcher.group(1) + matcher.group(2);
                // count is this rule's 1-based index in this model's properties, and number is its
                // file number. With firstNumber 800, the second rule for pig writes pig801.jem and
                // models.2=801.
                final int count = counts.merge(key, 1, Integer::sum);
                final int number = firstNumber + count - 1;

                // Dependencies use putIfAbsent, so files already in the map are kept. The numbered
                // model itself is put unconditionally and replaces any earlier copy with that
                // number.
                DependencyResolver.modelsWithParts(pack, List.of(source)).forEach(files::putIfAbsent);
                files.put(
                        "assets/" + file.getNamespace() + "/" + matcher.group(1) + matcher.group(2) + number + ".jem",
                        model
                );
                ours.computeIfAbsent(key, k -> new StringBuilder())
                        .append("models.").append(count).append('=').append(number).append('\n')
                        .append(rule.condition().apply(count)).append('\n');
            }
        }

        for (Map.Entry<String, StringBuilder> entry : ours.entrySet()) {
            final String namespace = entry.getKey().substring(0, entry.getKey().indexOf('|'));
            final String stem = entry.getKey().substring(entry.getKey().indexOf('|') + 1);
            final String path = "assets/" + namespace + "/" + stem + ".properties";

            // Existing properties come from this run's map first, otherwise from loaded resources
            // outside the generated pack. They are shifted by this key's count so they follow
            // ours.
            final String existing = files.containsKey(path)
                    ? new String(files.get(path), StandardCharsets.UTF_8)
                    : readNormal(resources, Ids.tryBuild(namespace, stem + ".properties"));

            final String text = "# Generated by Texture Mixer: " + title + "\n"
                    + entry.getValue()
                    + (existing == null ? "" : shiftRules(existing, counts.get(entry.getKey())));
            files.put(path, text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A look chosen for one entity, identified by its UUID. */
    public record EntityModelRule(String object, UUID entity, String pack, int look) {
    }

    /**
     * Writes model rules that apply to single entities, matched by their UUID: {@code nbt.<n>.UUID}.
     */
    public static void writeEntityModels(
            final ConflictScanner.ConflictScanResult scan, final List<EntityModelRule> rules,
            final Map<String, PackResources> packs, final ResourceManager resources, final Map<String, byte[]> files
    ) {
        final Map<String, List<ModelRule>> byObject = new LinkedHashMap<>();
        for (final EntityModelRule rule : rules) {
            // The UUID is written as the four signed ints of its NBT int-array form, with the raw:
            // prefix, for the nbt.<n>.UUID condition.
            final int[] id = UUIDUtil.uuidToIntArray(rule.entity());
            final String uuid = "raw:[I;" + id[0] + "," + id[1] + "," + id[2] + "," + id[3] + "]";
            byObject.computeIfAbsent(rule.object(), key -> new ArrayList<>()).add(new ModelRule(
                    rule.pack(), rule.look(), count -> "nbt." + count + ".UUID=" + uuid
            ));
        }

        // Each object is handled on its own: unknown or locked objects are skipped, and a failure
        // is logged without stopping the others.
        byObject.forEach((object, objectRules) -> {
            final ConflictScanner.ConflictObject group = scan.get(object);
            if (group == null || group.isLocked(scan)) {
                return;
            }
            try {
                // Entity looks are numbered from 900, so their model copies do not take the same
                // file names as name rules, which start at 800.
                writeModelRules(group, objectRules, ENTITY_FIRST_NUMBER, "entity looks", packs, resources, files);
            } catch (RuntimeException exception) {
                TextureMixer.LOGGER.warn("Could not write the entity models of {}", object, exception);
            }
        });
    }

    /**
     * Copies the chest textures of each rule's pack under the names given by {@link NamedChests#copyName}.
     */
    private static void writeChestTextures(
            final ConflictScanner.ConflictObject object, final List<TextureMixerConfig.NameRule> rules,
            final Map<String, PackResources> packs, final Map<String, byte[]> files
    ) {
        // Chest textures are only handled for block objects.
        if (object.category() != Category.BLOCKS) {
            return;
        }

        final String folder = "textures/entity/chest/";
        for (final TextureMixerConfig.NameRule rule : rules) {
            final PackResources pack = packs.get(rule.pack);
            if (pack == null) {
                continue;
            }
            for (final ResourceLocation file : object.files(rule.pack)) {
                final String path = file.getPath();
                // Only minecraft textures under textures/entity/chest/ ending in .png are copied.
                // The stem keeps any subfolder, so chest/normal.png gives the stem normal.
                if (!file.getNamespace().equals("minecraft")
                        || !path.startsWith(folder) || !path.endsWith(".png")) {
                    continue;
                }
                final byte[] bytes = read(pack, file);
                if (bytes != null) {
                    final String stem = path.substring(folder.length(), path.length() - ".png".length());
                    // NamedChests.copyName gives each pack its own copy name, so the pack's chest
                    // texture sits beside the normal one instead of replacing it.
                    files.put("assets/minecraft/" + folder + NamedChests.copyName(rule.pack, stem) + ".png", bytes);
                }
            }
        }
    }

    /**
     * Wraps the item definition in a {@code minecraft:select} on the custom name, with the relocated model of
     * each rule's pack as a case and the old model as the fallback.
     */
    private static void writeItemRules(
            final ConflictScanner.ConflictObject object, final List<TextureMixerConfig.NameRule> rules,
            final Map<String, PackResources> packs, final ResourceManager resources, final Map<String, byte[]> files
    ) throws IOException {
        if (object.category() != Category.ITEMS && object.category() != Category.BLOCKS) {
            return;
        }
        // A name with a slash is a path, not an item id, so it cannot have an item definition.
        if (object.name().contains("/")) {
            return; // Only plain names can be items.
        }

        final ResourceLocation item = Ids.tryBuild(object.namespace(), object.name());
        if (item == null || !BuiltInRegistries.ITEM.containsKey(item)) {
            return;
        }

        final ResourceLocation itemsFile = Ids.of(item.getNamespace(), "items/" + item.getPath() + ".json");
        final String packPath = DependencyResolver.packPath(itemsFile);
        // A definition this run already wrote is wrapped again, so earlier changes are kept inside
        // the fallback. Otherwise the current loaded definition is used.
        final JsonObject definition = files.containsKey(packPath)
                ? GSON.fromJson(new String(files.get(packPath), StandardCharsets.UTF_8), JsonObject.class)
                : GuiSplitBuilder.currentItemDefinition(resources, itemsFile);
        // Without a model entry there is nothing to put behind the select as a fallback.
        if (definition == null || !definition.has("model")) {
            return;
        }

        final JsonArray cases = new JsonArray();
        for (final TextureMixerConfig.NameRule rule : rules) {
            final PackResources pack = packs.get(rule.pack);
            // Each pack's item model is relocated under a tm_name/ prefix with the pack's tag, so
            // models from different packs do not collide. A pack with no model for the item adds
            // no cases.
            final JsonElement model = pack == null ? null : GuiSplitBuilder.relocatedItemModel(
                    pack, resources, "tm_name/" + GuiSplitBuilder.packTag(rule.pack), itemsFile, files
            );
            if (model == null) {
                continue;
            }
            // The component is compared as an exact string, so each spelling becomes its own case.
            // All spellings of one rule point to the same model.
            for (final String spelling : spellings(rule.name)) {
                final JsonObject when = new JsonObject();
                when.addProperty("when", spelling);
                when.add("model", model);
                cases.add(when);
            }
        }
        // If no rule produced a model, the definition is left untouched.
        if (cases.isEmpty()) {
            return;
        }

        final JsonObject select = new JsonObject();
        select.addProperty("type", "minecraft:select");
        select.addProperty("property", "minecraft:component");
        select.addProperty("component", "minecraft:custom_name");
        select.add("cases", cases);
        // The old model becomes the fallback, so items without a matching name look as before.
        select.add("fallback", definition.get("model"));

        // The select goes into a copy of the definition, so any other top-level fields of the item
        // definition are kept.
        final JsonObject result = Json.copy(definition);
        result.add("model", select);
        files.put(packPath, GSON.toJson(result).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The spellings of a name: as written, lower case, upper case, capitalized, and Turkish lower and upper case.
     */
    private static Set<String> spellings(final String name) {
        // The LinkedHashSet drops duplicates while keeping order. For Dinnerbone it yields four
        // spellings: Dinnerbone, dinnerbone, DINNERBONE and the Turkish DİNNERBONE. The
        // capitalized and Turkish lower-case forms repeat earlier ones.
        final Set<String> all = new LinkedHashSet<>();
        all.add(name);
        all.add(name.toLowerCase(Locale.ROOT));
        all.add(name.toUpperCase(Locale.ROOT));
        // An empty name is kept as it is, because substring(0, 1) would fail on it.
        all.add(name.isEmpty() ? name
                : name.substring(0, 1).toUpperCase(Locale.ROOT) + name.substring(1).toLowerCase(Locale.ROOT));
        all.add(name.toLowerCase(Locale.forLanguageTag("tr")));
        all.add(name.toUpperCase(Locale.forLanguageTag("tr")));
        return all;
    }

    /**
     * The case-insensitive pattern of a name; spaces and {@code *} each match any single character.
     */
    static String namePattern(final String name) {
        // The name is stripped first, so " Big Bob " becomes ipattern:Big?Bob. Each inner space or
        // * matches exactly one character.
        return "ipattern:" + name.strip().replace(' ', '?').replace('*', '?');
    }

    /**
     * Shifts the numbers of existing rules (such as {@code textures.3=}) up by {@code by}, so they follow ours.
     * Only the first number after a key at the start of a line is changed.
     */
    static String shiftRules(final String rules, final int by) {
        // RULE_INDEX only matches a letters-and-underscores key at the start of a line, after
        // optional whitespace. Comment lines starting with # are left unchanged, and in nbt.3.UUID
        // only the 3 is shifted.
        final Matcher matcher = RULE_INDEX.matcher(rules);
        final StringBuilder out = new StringBuilder();
        while (matcher.find()) {
            // quoteReplacement keeps the new text literal, so '$' or '\' would not be read as
            // group references. An index too large for an int makes parseInt throw, and the
            // callers catch that.
            matcher.appendReplacement(out, Matcher.quoteReplacement(
                    matcher.group(1) + "." + (Integer.parseInt(matcher.group(2)) + by)
            ));
        }
        matcher.appendTail(out);
        // A trailing newline is ensured, so appending further text cannot join it to the last
        // rule; an empty input gives a single newline.
        return out.toString().endsWith("\n") ? out.toString() : out + "\n";
    }

    /** The pack path of the numbered variant of a base texture, under {@code optifine/random/entity/}. */
    private static String variantPath(final ResourceLocation base, final String relative, final int number) {
        final String variant = VariantPaths.withVariantSuffix(base.toString(), number);
        // The namespace, colon and textures/entity/ prefix are cut from the numbered name. This
        // relies on the base texture lying directly under textures/entity/, which baseTextures
        // guarantees.
        final String variantRelative = variant.substring(variant.indexOf(':') + 1 + "textures/entity/".length());
        return "assets/" + base.getNamespace() + "/optifine/random/entity/" + variantRelative;
    }

    /** The built-in entity textures of the object, without emissive, blink and enchant layers. */
    private static List<ResourceLocation> baseTextures(
            final ConflictScanner.ConflictObject object, final ConflictScanner.ConflictScanResult scan
    ) {
        // Files are gathered from every source of the object, and the set removes duplicates that
        // several packs share. Only files also listed as built-in count.
        final Set<ResourceLocation> found = new LinkedHashSet<>();
        for (final String source : object.sources()) {
            for (final ResourceLocation file : object.files(source)) {
                final String path = file.getPath();
                // The file name without .png is what the layer suffixes are checked against. For
                // example, textures/entity/enderman/enderman_eyes… stays, while …_e.png is skipped
                // as an emissive layer.
                final String name = path.substring(path.lastIndexOf('/') + 1).replace(".png", "");
                if (path.startsWith("textures/entity/") && path.endsWith(".png")
                        && scan.builtInFiles().contains(file)
                        && !name.endsWith("_e") && !name.endsWith("_blink")
                        && !name.endsWith("_blink2") && !name.endsWith("_enchant")) {
                    found.add(file);
                }
            }
        }
        return List.copyOf(found);
    }

    /** The content of the file from the last readable resource in the stack that is not ours. */
    private static @Nullable String readNormal(final ResourceManager resources, final @Nullable ResourceLocation id) {
        if (id == null) {
            return null;
        }
        String best = null;
        // The last readable resource the stack yields wins. Sources from the generated pack are
        // ignored, so its own earlier output is never read back as existing rules.
        for (final Resource resource : Resources.stack(resources, id)) {
            if (GeneratedPack.isOurs(Packs.sourceId(resource))) {
                continue;
            }
            try (InputStream stream = resource.open()) {
                best = new String(stream.readAllBytes(), StandardCharsets.UTF_8);
            } catch (IOException ignored) {
                // Unreadable resources are skipped.
            }
        }
        return best;
    }

    /**
     * Reads one file straight from a single pack; a null pack, a missing file or a read error all
     * give null.
     */
    private static byte @Nullable [] read(final @Nullable PackResources pack, final ResourceLocation file) {
        if (pack == null) {
            return null;
        }
        try {
            final IoSupplier<InputStream> supplier = Packs.resource(pack, file);
            if (supplier == null) {
                return null;
            }
            try (InputStream stream = supplier.get()) {
                return stream.readAllBytes();
            }
        } catch (IOException exception) {
            return null;
        }
    }
}
