package com.mg37.texturemixer.conflict;

import com.mg37.texturemixer.compat.Packs;
import com.mg37.texturemixer.compat.Resources;
import com.mg37.texturemixer.pack.GeneratedPack;
import com.mg37.texturemixer.util.Ids;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import org.jetbrains.annotations.Nullable;

/**
 * Scans the live resource stack for files two or more packs provide, and folds
 * them by object: every file of a block in one conflict, even when only some of them
 * overlap.
 *
 * <p>Non-vanilla packs count toward a conflict; server and world packs lock it. The scan
 * reads {@link Resources#listStacks} without loading a single texture image.
 */
public final class ConflictScanner {

    private ConflictScanner() {}

    /** A pack in the resource stack, with its position in load order. */
    public record SourcePack(String id, String title, int order, boolean vanilla, boolean builtIn, boolean locked) {}

    /**
     * One object's files, grouped by the packs that provide them, in load order.
     */
    public record ConflictObject(
            String key, Category category, String namespace, String name,
            Map<String, List<ResourceLocation>> filesByPack, List<String> sources) {

        /** A conflict needs at least two non-vanilla packs. */
        public boolean isConflict(ConflictScanResult scan) {
            // Ids missing from the scan and the vanilla pack do not count; built-in and locked
            // packs do.
            int visible = 0;
            for (String source : sources) {
                var pack = scan.pack(source);
                if (pack != null && !pack.vanilla()) visible++;
            }
            return visible >= 2;
        }

        /** True when any source is a server or world pack. */
        public boolean isLocked(ConflictScanResult scan) {
            for (String source : sources) {
                var pack = scan.pack(source);
                if (pack != null && pack.locked()) return true;
            }
            return false;
        }

        /** The pack loaded last, which wins before the user has picked. */
        public String defaultWinner() {
            // Sources are sorted by ascending order, so the last entry has the highest stack
            // index. Objects built by scan always have at least two sources.
            return sources.get(sources.size() - 1);
        }

        public List<ResourceLocation> files(String packId) {
            // A pack that provides none of this object's files gets an empty list.
            return filesByPack.getOrDefault(packId, List.of());
        }
    }

    public record ConflictScanResult(
            Map<String, SourcePack> packs,
            Map<String, ConflictObject> objects,
            Map<Category, List<ConflictObject>> byCategory,
            Map<ResourceLocation, String> objectOfFile,
            /** Files that some built-in pack provides. */
            Set<ResourceLocation> builtInFiles) {
        /**
         * Returned on cancellation; every lookup on it finds nothing.
         */
        public static final ConflictScanResult EMPTY =
                new ConflictScanResult(Map.of(), Map.of(), Map.of(), Map.of(), Set.of());

        @Nullable
        public SourcePack pack(String id) {
            return packs.get(id);
        }

        @Nullable
        public ConflictObject get(String key) {
            return objects.get(key);
        }

        public List<ConflictObject> objects(Category category) {
            return byCategory.getOrDefault(category, List.of());
        }

        /**
         * Carries a saved choice whose key no longer matches any object to a moved key:
         * an item's pick to its block, a gui sprite's pick to the key without the
         * sprites/ segment, and a wall block's pick to its base block. Returns whether
         * any pick moved.
         */
        public boolean renameMovedPicks(Map<String, String> picks) {
            boolean moved = false;
            // Iterates over a copy of the keys because the loop removes and adds entries in picks,
            // which would otherwise break the iteration.
            for (String key : List.copyOf(picks.keySet())) {
                // Keys that still match an object keep their pick.
                if (objects.containsKey(key)) continue;
                // Candidates are tried in the order movedKeys lists them, and only the first one
                // that names a live object is used.
                for (String candidate : movedKeys(key)) {
                    if (objects.containsKey(candidate)) {
                        // The old key is removed even when the candidate already has a pick, so an
                        // existing pick under the moved key wins and the old one is dropped; this
                        // still counts as a move.
                        picks.putIfAbsent(candidate, picks.remove(key));
                        moved = true;
                        break;
                    }
                }
            }
            return moved;
        }

        private static List<String> movedKeys(String key) {
            var options = new ArrayList<String>();
            // "items|minecraft:oak_door" becomes "blocks|minecraft:oak_door".
            if (key.startsWith("items|")) options.add("blocks|" + key.substring("items|".length()));
            // Gui sprites: drop a single sprites/ segment.
            if (key.startsWith("gui|") && key.contains(":sprites/")) options.add(key.replace(":sprites/", ":"));
            // Wall variants: try the base block.
            if (key.startsWith("blocks|") && key.contains("wall_")) {
                // String.replace changes every occurrence, e.g. "blocks|mod:stone_wall_side"
                // becomes "blocks|mod:stone_side".
                options.add(key.replace("_wall_", "_"));
                // "blocks|minecraft:wall_torch" becomes "blocks|minecraft:torch".
                options.add(key.replace(":wall_", ":"));
            }
            return options;
        }
    }

    /** The object key the picks are stored under. */
    public static String objectKey(Category category, String namespace, String name) {
        // Key form is category id, "|", namespace, ":", name. movedKeys depends on the "items|",
        // "blocks|" and "gui|" prefixes and the ":" separator.
        return category.id() + "|" + namespace + ":" + name;
    }

    /**
     * Packs generated by MoreMcmeta, recognized by their id. {@link GeneratedPack#isOurs}
     * covers this mod's own generated packs.
     */
    public static boolean isGeneratedByMod(String packId) {
        // Locale.ROOT keeps the lowercase mapping independent of the user's locale. Both
        // substrings must be present.
        var id = packId.toLowerCase(Locale.ROOT);
        // Matches on the id only, so the predicate reads no display name.
        return id.contains("moremcmeta") && id.contains("internal");
    }

    /**
     * Builds the scan from whatever resource stack {@code resourceManager} currently holds.
     * Checks {@code cancelled} between steps and returns {@link ConflictScanResult#EMPTY}
     * once it is set.
     */
    public static ConflictScanResult scan(ResourceManager resourceManager, BooleanSupplier cancelled) {
        // 1. Sources in stack order. Generated packs are excluded so they do not show
        // as user packs.
        var packs = new LinkedHashMap<String, SourcePack>();
        // The index in this full list becomes the order, so excluded packs leave gaps. Only
        // relative comparisons of order are made.
        var stack = resourceManager.listPacks().toList();
        for (int i = 0; i < stack.size(); i++) {
            var pack = stack.get(i);
            String id = Packs.id(pack);
            // Excluded packs never enter packs, so their files are filtered out below and never
            // appear as providers.
            if (GeneratedPack.isOurs(id) || isGeneratedByMod(id)) continue;
            var location = pack.location();
            var source = location.source();
            String zipName = location.title().getString();
            // Server and world packs are locked, not built-in.
            boolean locked = source == PackSource.SERVER || source == PackSource.WORLD;
            // Any other source besides the default one counts as built-in.
            boolean builtIn = !locked && source != PackSource.DEFAULT;
            boolean vanillaPack = id.equals("vanilla");
            var title = vanillaPack ? "Minecraft" : zipName;
            packs.put(id, new SourcePack(id, title, i, vanillaPack, builtIn, locked));
        }

        // 2. Each file with the packs that provide it.
        var files = new HashMap<ResourceLocation, List<String>>();
        // Files some built-in pack provides; they decide which mob files count as used.
        var builtInFiles = new HashSet<ResourceLocation>();
        for (String folder : FileClassifier.SCANNED_FOLDERS) {
            // Cancellation is checked once per folder, not per file.
            if (cancelled.getAsBoolean()) return ConflictScanResult.EMPTY;
            var stacks = Resources.listStacks(resourceManager, folder, location -> true);
            for (var entry : stacks.entrySet()) {
                var providers = new ArrayList<String>(entry.getValue().size());
                for (Resource resource : entry.getValue()) {
                    String id = Packs.sourceId(resource);
                    // Each pack is recorded once per file, however many resources it contributes
                    // to that location.
                    if (packs.containsKey(id) && !providers.contains(id)) {
                        providers.add(id);
                        if (packs.get(id).builtIn()) builtInFiles.add(entry.getKey());
                    }
                }
                if (!providers.isEmpty()) files.put(entry.getKey(), providers);
            }
        }

        // The .mcmeta files under textures, listed pack by pack.
        for (var pack : stack) {
            String id = Packs.id(pack);
            if (!packs.containsKey(id)) continue;
            if (cancelled.getAsBoolean()) return ConflictScanResult.EMPTY;
            for (String namespace : pack.getNamespaces(PackType.CLIENT_RESOURCES)) {
                Packs.list(pack, namespace, "textures", (location, supplier) -> {
                    if (!location.getPath().endsWith(".mcmeta")) return;
                    // Shares the map with the folder pass, so a file found by both keeps one entry
                    // per pack.
                    var list = files.computeIfAbsent(location, k -> new ArrayList<>());
                    if (!list.contains(id)) list.add(id);
                    if (packs.get(id).builtIn()) builtInFiles.add(location);
                });
            }
        }

        // 3. The anchors the ambiguous naming steps need: block, item, particle and mob
        // files that exist anywhere in the stack, per namespace.
        var blocks = new HashMap<String, Set<String>>();
        var items = new HashMap<String, Set<String>>();
        var particles = new HashMap<String, Set<String>>();
        var mobs = new HashMap<String, Set<String>>();
        // Anchors come from every listed file, including those only one pack provides, not just
        // the overlapping ones.
        for (ResourceLocation id : files.keySet()) {
            addAnchor(blocks, id, "blockstates");
            addAnchor(items, id, "items");
            addAnchor(particles, id, "particles");
            String mob = FileClassifier.mobAnchor(id.getPath());
            if (mob != null) {
                mobs.computeIfAbsent(id.getNamespace(), k -> new HashSet<>()).add(mob);
            }
        }

        // 4. CTM rules fold texture files into the block they serve, read from the live stack.
        var ctmRules = CtmRules.read(
                Resources.list(resourceManager, "optifine/ctm",
                        location -> location.getPath().endsWith(".properties")),
                namespace -> blocks.getOrDefault(namespace, Set.of()));

        // The anonymous Anchors looks up classifyRules on every call, so classification below sees
        // the rules loaded by classifyRules.read.
        var classifyRules = new PackRules();
        var anchors = new FileClassifier.Anchors() {
            @Override public @Nullable String ctmBlock(String namespace, String path) { return ctmRules.blockOf(namespace, path); }
            @Override public FileClassifier.@Nullable Classification ruleObject(String namespace, String path) { return classifyRules.objectOf(namespace, path); }
            @Override public Set<String> blocks(String namespace) { return blocks.getOrDefault(namespace, Set.of()); }
            @Override public Set<String> items(String namespace) { return items.getOrDefault(namespace, Set.of()); }
            @Override public Set<String> particles(String namespace) { return particles.getOrDefault(namespace, Set.of()); }
            @Override public Set<String> mobs(String namespace) { return mobs.getOrDefault(namespace, Set.of()); }
        };

        // Pack rules can fold files under the object a rule names.
        classifyRules.read(resourceManager, anchors);

        // 5. Fold file conflicts into objects, then drop the ones a single pack explains.
        record Draft(Category category, String namespace, String name, Map<String, List<ResourceLocation>> filesByPack) {}
        var drafts = new HashMap<String, Draft>();
        for (var entry : files.entrySet()) {
            ResourceLocation id = entry.getKey();
            var classification = FileClassifier.classify(id.getNamespace(), id.getPath(), anchors);
            // Files with no classification take part in no object.
            if (classification == null) continue;
            // A classification can name another namespace; otherwise the file's own is used.
            String namespace = classification.namespace() != null ? classification.namespace() : id.getNamespace();
            String key = objectKey(classification.category(), namespace, classification.object());
            var draft = drafts.computeIfAbsent(key, k -> new Draft(
                    classification.category(), namespace,
                    classification.object(), new HashMap<>()));
            for (String provider : entry.getValue()) {
                draft.filesByPack.computeIfAbsent(provider, k -> new ArrayList<>()).add(id);
            }
        }

        var objects = new HashMap<String, ConflictObject>();
        var byCategory = new EnumMap<Category, List<ConflictObject>>(Category.class);
        var objectOfFile = new HashMap<ResourceLocation, String>();
        // Every provider id passed the packs.containsKey filter when the files were collected, so
        // the lookup is never null.
        Comparator<String> byLoadOrder = Comparator.comparingInt(id -> packs.get(id).order());
        for (var entry : drafts.entrySet()) {
            Draft draft = entry.getValue();
            // Mob objects keep built-in packs, and other packs only when one of their
            // files marks the mob as used.
            if (draft.category() == Category.MOBS) {
                // Pruning happens before the two-pack check, so a mob object left with a single
                // pack is dropped.
                draft.filesByPack().entrySet().removeIf(source ->
                        !packs.get(source.getKey()).builtIn()
                                && source.getValue().stream().noneMatch(file -> isUsedMobFile(file, builtInFiles)));
            }
            // Fewer than two packs means no overlap. Vanilla still counts here; isConflict applies
            // the stricter two-non-vanilla rule.
            if (draft.filesByPack().size() < 2) continue;
            var sources = new ArrayList<>(draft.filesByPack().keySet());
            sources.sort(byLoadOrder);
            var ordered = new LinkedHashMap<String, List<ResourceLocation>>();
            for (String pack : sources) {
                var list = draft.filesByPack().get(pack);
                // Sorts the draft's list in place, then stores an immutable copy so each pack's
                // files come out in a stable order.
                list.sort(Comparator.comparing(ResourceLocation::toString));
                ordered.put(pack, List.copyOf(list));
            }
            var object = new ConflictObject(entry.getKey(), draft.category(), draft.namespace(),
                    draft.name(), ordered, List.copyOf(sources));
            objects.put(object.key(), object);
            for (var list : ordered.values()) {
                for (ResourceLocation file : list) objectOfFile.put(file, object.key());
            }
            byCategory.computeIfAbsent(object.category(), k -> new ArrayList<>()).add(object);
        }
        for (var list : byCategory.values()) list.sort(Comparator.comparing(ConflictObject::key));

        // Map.copyOf drops the insertion order of packs, so load order is only available through
        // SourcePack.order. byCategory, its lists, objectOfFile and builtInFiles stay mutable.
        return new ConflictScanResult(Map.copyOf(packs), Map.copyOf(objects),
                byCategory, objectOfFile, builtInFiles);
    }

    /**
     * Whether a file marks a mob as used. Model and animation files always do.
     * Entity texture files do only when a built-in pack provides the matching
     * {@code textures/entity/} png.
     */
    static boolean isUsedMobFile(ResourceLocation mobFile, Set<ResourceLocation> builtInFiles) {
        var path = mobFile.getPath();
        // Files under these roots count as used whatever pack provides them.
        if (path.startsWith("emf/") || path.startsWith("optifine/cem/")
                || path.startsWith("esf/") || path.startsWith("fusion/")
                || path.startsWith("polytone/")
                || path.startsWith("optifine/anim/") || path.startsWith("mcpatcher/anim/")
                || path.startsWith("animatica/anim/")) {
            return true;
        }
        String rest = null;
        // The first matching root wins. A textures/entity/ file counts only when a built-in pack
        // provides the same path.
        for (String root : new String[]{
                "textures/entity/",
                "optifine/random/entity/", "optifine/mob/", "etf/random/entity/"}) {
            if (path.startsWith(root)) {
                rest = FileClassifier.withoutExtension(path.substring(root.length()));
                break;
            }
        }
        if (rest == null) return false;
        // With rest "cow/cow2", dir is "cow/" and name is "cow2", so the check is
        // textures/entity/cow/cow2.png in the same namespace.
        String dir = rest.contains("/") ? rest.substring(0, rest.lastIndexOf('/') + 1) : "";
        String name = rest.substring(dir.length());
        // Checks both the name and its normalized form.
        for (String variant : new String[]{name, MobNames.normalize(name)}) {
            // Paths that cannot form a valid location give null and are skipped.
            ResourceLocation builtIn = Ids.tryBuild(mobFile.getNamespace(), "textures/entity/" + dir + variant + ".png");
            if (builtIn != null && builtInFiles.contains(builtIn)) return true;
        }
        return false;
    }

    private static void addAnchor(Map<String, Set<String>> map, ResourceLocation id, String root) {
        String name = FileClassifier.anchorName(id.getPath(), root);
        // Paths outside the anchor root give null and add nothing.
        if (name != null) map.computeIfAbsent(id.getNamespace(), k -> new HashSet<>()).add(name);
    }
}
