/*
 * Turns a scan snapshot into rows and answers the picker screen's questions about each row from
 * that snapshot and the pending picks. Refresh keeps only conflicting objects, in Category order,
 * and drops every cache built from the old scan. Most answers go through shownPack, so the
 * selector index, label, status and preview all follow the current pick or the default winner.
 * Looks are numbered texture variants found per object and pack; the look choice is an index among
 * looks 2 and up. Each preview render records a drag target, and draggable and drag read that
 * record until the next render.
 */
package com.mg37.texturemixer.gui;

import com.mg37.texturemixer.compat.Packs;
import com.mg37.texturemixer.conflict.Category;
import com.mg37.texturemixer.conflict.ConflictScanner;
import com.mg37.texturemixer.conflict.DependencyResolver;
import com.mg37.texturemixer.preview.PreviewRenderers;
import com.mg37.texturemixer.scan.ScanManager;
import com.mg37.texturemixer.util.Ids;
import com.mg37.texturemixer.variant.VariantEntry;
import com.mg37.texturemixer.variant.VariantPaths;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.function.BiConsumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * The All tab: one row per conflict of the scan, keyed by the object key.
 * The options are the object's sources in load order, and a pick is stored
 * in {@link PendingChanges#conflicts}. Looks are the numbered variants the
 * shown pack has for the object's base textures; the chosen look only steers
 * the preview.
 */
final class AllTab implements PickerTab {
    static final int DEFAULT_COLOR = 0xFFA8A8A8;
    private static final int PICKED_COLOR = 0xFF55FF55;
    static final int LOCKED_COLOR = 0xFFFF7755;
    /**
     * A non-capturing group of root prefixes; looks(key, pack) puts it in front of a base's
     * relative path, so a variant may sit under any of these roots.
     */
    private static final String VARIANT_ROOTS = "(?:etf/random/entity/|optifine/random/entity/|optifine/mob/|textures/entity/)";

    private final PendingChanges pending;
    /**
     * Starts empty, so until the first refresh every lookup finds no object and keys stays empty.
     */
    private ConflictScanner.ConflictScanResult scan = ConflictScanner.ConflictScanResult.EMPTY;
    private List<String> keys = List.of();
    /**
     * Row key to an index into the looks numbered 2 and up; a missing entry means the base look.
     * Refresh does not clear it; choose and reset do.
     */
    private final Map<String, Integer> lookChoices = new HashMap<>();
    /** Per object and pack: see {@link #looks(String, String)}. */
    private final Map<String, TreeMap<Integer, Map<ResourceLocation, ResourceLocation>>> looks = new HashMap<>();
    /**
     * Cached per row key until refresh; the value is always present, because objects outside
     * ObjectGroups get a category group.
     */
    private final Map<String, Optional<Group>> groups = new HashMap<>();
    /** Per object and pack: the CEM files the baked preview renderer is built from. */
    private final Map<String, Map<String, byte[]>> modelFiles = new HashMap<>();
    /**
     * Three renderers: entities for mobs, 3D meshes for blocks and items, and flat textures, which
     * are built with the true flag, for every other case.
     */
    private final MobPreview mobs = new MobPreview();
    private final ModelPreview models = new ModelPreview();
    private final ModelPreview flats = new ModelPreview(true);
    /** Turns the preview rendered last, or null when it cannot turn. */
    @Nullable
    private BiConsumer<Double, Double> dragTarget;

    AllTab(PendingChanges pending) {
        this.pending = pending;
    }

    @Nullable
    private ConflictScanner.ConflictObject object(String key) {
        return scan.get(key);
    }

    /** The row key of an object key, or null when the scan lacks the object. */
    @Nullable
    String keyOf(String objectKey) {
        // Row keys are the object keys themselves, so this only checks that the current scan still
        // holds the object.
        return scan.get(objectKey) == null ? null : objectKey;
    }

    /** The tab that renders and drags the row's preview. */
    PickerTab owner(String key) {
        // Every row of this tab is rendered and dragged by the tab itself.
        return this;
    }

    /** Forwards a click to the mob preview's baby toggle; true when it was hit. */
    boolean clickPreview(double mx, double my) {
        return mobs.click(mx, my);
    }

    /** Drops the preview entities when the screen closes. */
    void close() {
        mobs.close();
    }

    @Override
    public Component title() {
        return Component.translatable("texturemixer.tab.all");
    }

    @Override
    public void refresh(@Nullable ScanManager.ScanSnapshot snapshot) {
        // A null snapshot empties the scan, so every row disappears instead of showing stale data.
        scan = snapshot == null ? ConflictScanner.ConflictScanResult.EMPTY : snapshot.conflicts();
        List<String> rows = new ArrayList<>();
        for (Category category : Category.values()) {
            for (ConflictScanner.ConflictObject object : scan.objects(category)) {
                // Objects that are not conflicts get no row.
                if (object.isConflict(scan)) {
                    rows.add(object.key());
                }
            }
        }
        // The caches below are keyed by row key and pack, so they go stale after a rescan and are
        // dropped here. The picks in pending are kept.
        keys = List.copyOf(rows);
        looks.clear();
        groups.clear();
        modelFiles.clear();
        models.clear();
        flats.clear();
        mobs.clearFits();
    }

    @Override
    public List<String> keys() {
        return keys;
    }

    @Override
    public boolean matches(String key, String query) {
        // The search text is the label plus the raw key, so both a translated name and an id such
        // as minecraft:stone can match.
        return Labels.searchKey(label(key) + " " + key).contains(query);
    }

    @Override
    public String label(String key) {
        ConflictScanner.ConflictObject object = object(key);
        if (object == null) {
            return key;
        }
        // Blocks try the block translation key before the item key, and items the reverse. Mobs
        // use the entity key, and other categories have no translation lookup.
        String[] kinds = switch (object.category()) {
            case BLOCKS -> new String[]{"block", "item"};
            case ITEMS -> new String[]{"item", "block"};
            case MOBS -> new String[]{"entity"};
            default -> new String[0];
        };
        for (String kind : kinds) {
            // Slashes in the name become dots. An object minecraft with name oak_log gives
            // block.minecraft.oak_log.
            String langKey = kind + "." + object.namespace() + "." + object.name().replace('/', '.');
            String name = Component.translatable(langKey).getString();
            // An untranslated key comes back from getString unchanged, so equality means there is
            // no translation and the next kind is tried.
            if (!name.equals(langKey)) {
                return name;
            }
        }
        // The namespace is shown only for objects outside minecraft.
        return object.namespace().equals("minecraft") ? object.name() : object.namespace() + ":" + object.name();
    }

    @Override
    public ItemStack icon(String key) {
        ConflictScanner.ConflictObject object = object(key);
        return object == null ? ItemStack.EMPTY : ListIcons.icon(object);
    }

    @Override
    public String status(String key) {
        ConflictScanner.ConflictObject object = object(key);
        if (object == null) {
            return "";
        }
        // Locked comes before picked, so a locked object never reports a pick, even if pending
        // holds one.
        String state = object.isLocked(scan) ? "locked" : pending.conflicts.containsKey(key) ? "picked" : "default";
        return Component.translatable("texturemixer.status." + state, packTitle(shownPack(key))).getString();
    }

    @Override
    public int statusColor(String key) {
        ConflictScanner.ConflictObject object = object(key);
        // Uses the same order as status: locked, then picked, then default.
        return object != null && object.isLocked(scan) ? LOCKED_COLOR
                : pending.conflicts.containsKey(key) ? PICKED_COLOR : DEFAULT_COLOR;
    }

    @Override
    public boolean modified(String key) {
        return pending.conflictModified(key);
    }

    @Override
    public boolean hasPick(String key) {
        return pending.conflicts.containsKey(key);
    }

    @Override
    public int optionCount(String key) {
        ConflictScanner.ConflictObject object = object(key);
        return object == null ? 0 : object.sources().size();
    }

    @Override
    public int chosenIndex(String key) {
        ConflictScanner.ConflictObject object = object(key);
        // Gives -1 when the shown pack is null or not among the sources.
        return object == null ? -1 : object.sources().indexOf(shownPack(key));
    }

    @Override
    public Component selectorLabel(String key) {
        String pack = shownPack(key);
        return pack == null ? Component.empty() : Component.literal(packTitle(pack));
    }

    @Override
    @Nullable
    public String optionPack(String key, int index) {
        ConflictScanner.ConflictObject object = object(key);
        // An index outside the sources gives null rather than throwing.
        return object == null || index < 0 || index >= object.sources().size() ? null : object.sources().get(index);
    }

    /** The picked pack when the object has it, else the default winner. */
    @Override
    @Nullable
    public String shownPack(String key) {
        ConflictScanner.ConflictObject object = object(key);
        if (object == null) {
            return null;
        }
        String pick = pending.conflicts.get(key);
        // A pick that is no longer among the object's sources, for example after a rescan, is
        // ignored in favour of the default winner. It stays in pending.
        return pick != null && object.sources().contains(pick) ? pick : object.defaultWinner();
    }

    @Override
    public String packTitle(String packId) {
        ConflictScanner.SourcePack pack = scan.pack(packId);
        return pack == null ? packId : pack.title();
    }

    /** Picks the option; locked objects keep their server or world pack. */
    @Override
    public void choose(String key, int index) {
        ConflictScanner.ConflictObject object = object(key);
        String pack = optionPack(key, index);
        // Choices on locked objects, unknown keys and out-of-range indexes are ignored without any
        // feedback.
        if (object != null && pack != null && !object.isLocked(scan)) {
            pending.conflicts.put(key, pack);
            // Looks belong to one pack, so changing the pack drops the look choice.
            lookChoices.remove(key);
        }
    }

    @Override
    public void reset(String key) {
        pending.conflicts.remove(key);
        lookChoices.remove(key);
    }

    @Override
    public Component resetLabel() {
        return Component.translatable("texturemixer.reset");
    }

    @Override
    public int lookCount(String key) {
        // tailMap(2) leaves out look 1, the base look. A pack with looks 1, 2 and 5 gives a count
        // of 2.
        return looks(key).tailMap(2).size();
    }

    /** The look number (2 and up) at {@code index}. */
    int lookNumber(String key, int index) {
        List<Integer> numbers = new ArrayList<>(looks(key).tailMap(2).keySet());
        // An index out of range, including -1 for the base look, maps to look number 1. With looks
        // 1, 2 and 5, index 1 gives 5.
        return index < 0 || index >= numbers.size() ? 1 : numbers.get(index);
    }

    @Override
    public int lookChosen(String key) {
        int chosen = lookChoices.getOrDefault(key, -1);
        // A stored index that the current shown pack no longer reaches, for example after a pack
        // change, reads as the base look.
        return chosen < lookCount(key) ? chosen : -1;
    }

    @Override
    public int lookShown(String key) {
        return lookChosen(key);
    }

    @Override
    public Component lookLabel(String key) {
        int chosen = lookChosen(key);
        // The shown number is the index plus one, so index 0 is shown as look 1 of the lookCount
        // variants.
        return chosen < 0
                ? Component.translatable("texturemixer.names.look_base", lookCount(key))
                : Component.translatable("texturemixer.names.look", chosen + 1, lookCount(key));
    }

    @Override
    public void lookChoose(String key, int index) {
        // A negative index returns the row to the base look.
        if (index < 0) {
            lookChoices.remove(key);
        } else {
            lookChoices.put(key, index);
        }
    }

    @Override
    public List<Component> details(String key) {
        ConflictScanner.ConflictObject object = object(key);
        List<Component> lines = new ArrayList<>();
        if (object == null) {
            return lines;
        }
        lines.add(Component.translatable("texturemixer.detail.id", object.namespace() + ":" + object.name()));
        // Adds one line per source, with the number of that source's files for the object.
        for (String source : object.sources()) {
            lines.add(Component.translatable("texturemixer.detail.source",
                    packTitle(source), object.files(source).size()));
        }
        if (object.isLocked(scan)) {
            lines.add(Component.translatable("texturemixer.detail.locked").withStyle(Theme.color(LOCKED_COLOR)));
        }
        return lines;
    }

    /** Blocks and items by {@link ObjectGroups}; everything else by its category. */
    @Override
    @Nullable
    public Group group(String key) {
        ConflictScanner.ConflictObject object = object(key);
        if (object == null) {
            return null;
        }
        // Objects without an ObjectGroups group fall into a group per category, ordered 1000 plus
        // the ordinal. MOBS, ordinal 2, gives 1002.
        return groups.computeIfAbsent(key, k -> {
            Category category = object.category();
            Group group = category == Category.BLOCKS || category == Category.ITEMS
                    ? ObjectGroups.of(object, ListIcons.icon(object), category) : null;
            return Optional.of(group != null ? group : new Group(1000 + category.ordinal(),
                    Component.translatable("texturemixer.category." + category.id())));
        }).orElse(null);
    }

    @Override
    public void renderPreview(GuiGraphics graphics, String key, Box box, int mouseX, int mouseY) {
        ConflictScanner.ConflictObject object = object(key);
        String pack = shownPack(key);
        // Cleared first, so a row whose preview does not render leaves nothing to drag.
        dragTarget = null;
        if (object == null || pack == null) {
            return;
        }
        // A look index of -1 gives look 1, so the base look is previewed.
        int look = lookNumber(key, lookShown(key));
        // Includes the pack, so each pack's preview of the object is kept under its own key.
        String previewKey = key + "|" + pack;
        // A mob that renderMob cannot show, or a block or item whose model preview fails, falls
        // through to the flat texture branch.
        if (object.category() == Category.MOBS && renderMob(graphics, object, pack, look, box, mouseX, mouseY)) {
            dragTarget = mobs::drag;
        } else if ((object.category() == Category.BLOCKS || object.category() == Category.ITEMS)
                && models.render(graphics, previewKey, () -> ModelMeshBuilder.build(pack, object), box)) {
            dragTarget = models::drag;
        } else {
            // The flat image is a file of the chosen look, taken in HashMap order, else the first
            // PNG the pack has for the object. Without one, nothing is drawn.
            ResourceLocation file = looks(key, pack).getOrDefault(look, Map.of()).values().stream().findFirst()
                    .or(() -> object.files(pack).stream().filter(f -> f.getPath().endsWith(".png")).findFirst())
                    .orElse(null);
            if (file != null) {
                flats.render(graphics, previewKey + "|" + file, () -> ModelMeshBuilder.flat(pack, file), box);
            }
        }
    }

    private boolean renderMob(GuiGraphics graphics, ConflictScanner.ConflictObject object, String pack, int look,
            Box box, int mouseX, int mouseY) {
        // A mob preview needs at least one base texture and an entity type registered under the
        // object's namespace and name; otherwise false sends the caller to the flat fallback.
        List<ResourceLocation> bases = baseTextures(object);
        ResourceLocation id = Ids.tryBuild(object.namespace(), object.name());
        EntityType<?> type = id == null ? null : BuiltInRegistries.ENTITY_TYPE.getOptional(id).orElse(null);
        if (bases.isEmpty() || type == null) {
            return false;
        }
        Map<ResourceLocation, ResourceLocation> files = looks(object.key(), pack).getOrDefault(look, Map.of());
        // Prefers the bases that the chosen look replaces, and among them the file named after the
        // mob, such as …/cow.png for cow, else the first one.
        List<ResourceLocation> shown = bases.stream().filter(files::containsKey).toList();
        List<ResourceLocation> choices = shown.isEmpty() ? bases : shown;
        ResourceLocation base = choices.stream()
                .filter(file -> file.getPath().endsWith("/" + object.name() + ".png"))
                .findFirst().orElse(choices.get(0));
        // A base with no relative path gets an empty string in the entry.
        String relative = VariantPaths.relativePath(base);
        VariantEntry entry = new VariantEntry(base.toString(), type, base, relative == null ? "" : relative);
        // A renderer baked from the pack's CEM files is built only when PreviewRenderers says
        // models can differ; its files are cached per object and pack.
        EntityRenderer<?, ?> renderer = PreviewRenderers.modelsCanDiffer()
                ? PreviewRenderers.bake(type, pack + "|" + object.key(),
                modelFiles.computeIfAbsent(object.key() + "|" + pack, k -> modelFiles(object, pack))) : null;
        // The cache key includes the look, so each look renders on its own. The supplier maps each
        // base texture to the pack's preview of its look file and leaves out files that have no
        // preview.
        return mobs.render(graphics, entry, false, renderer, object.key() + "|" + pack + "|" + look, () -> {
            Map<ResourceLocation, ResourceLocation> remap = new HashMap<>();
            files.forEach((vanilla, file) -> {
                PackPreviewTextures.Preview preview = PackPreviewTextures.get(pack, file);
                if (preview != null) {
                    remap.put(vanilla, preview.texture());
                }
            });
            return remap;
        }, box, mouseX, mouseY);
    }

    @Override
    public boolean draggable() {
        // Reports the outcome of the last renderPreview call, not of the current row.
        return dragTarget != null;
    }

    @Override
    public void drag(double dx, double dy) {
        if (dragTarget != null) {
            dragTarget.accept(dx, dy);
        }
    }

    @Override
    public Component emptyMessage(boolean filtered) {
        return Component.translatable(filtered ? "texturemixer.empty_filtered" : "texturemixer.all.empty");
    }

    /** The looks of the shown pack, by number (1 = the base look), each with its file per base texture. */
    private TreeMap<Integer, Map<ResourceLocation, ResourceLocation>> looks(String key) {
        String pack = shownPack(key);
        return pack == null ? new TreeMap<>() : looks(key, pack);
    }

    /** Finds the base textures and their numbered variants ({@code <base><n>.png}) among the pack's files. */
    private TreeMap<Integer, Map<ResourceLocation, ResourceLocation>> looks(String key, String pack) {
        // An unknown key caches an empty table for that key and pack.
        return looks.computeIfAbsent(key + "|" + pack, k -> {
            TreeMap<Integer, Map<ResourceLocation, ResourceLocation>> table = new TreeMap<>();
            ConflictScanner.ConflictObject object = object(key);
            for (ResourceLocation base : object == null ? List.<ResourceLocation>of() : baseTextures(object)) {
                // Matches root, then the base's relative path, then up to three digits, then .png.
                // For a relative path R, optifine/random/entity/R3.png gives group 3, meaning look
                // 3.
                Pattern variant = Pattern.compile(VARIANT_ROOTS + Pattern.quote(VariantPaths.relativePath(base)) + "(\\d{0,3})\\.png");
                for (ResourceLocation file : object.files(pack)) {
                    Matcher matcher = variant.matcher(file.getPath());
                    if (file.getNamespace().equals(base.getNamespace()) && matcher.matches()
                            && (matcher.group(1).isEmpty() ? file.equals(base) : Integer.parseInt(matcher.group(1)) > 1)) {
                        int number = matcher.group(1).isEmpty() ? 1 : Integer.parseInt(matcher.group(1));
                        // putIfAbsent keeps the first file listed for each base and number, so
                        // when two roots hold the same number, the earlier file in
                        // object.files(pack) wins.
                        table.computeIfAbsent(number, n -> new HashMap<>()).putIfAbsent(base, file);
                    }
                }
            }
            return table;
        });
    }

    /** The object's vanilla-provided entity textures, without their layer files. */
    private List<ResourceLocation> baseTextures(ConflictScanner.ConflictObject object) {
        List<ResourceLocation> bases = new ArrayList<>();
        // Bases are collected from all sources and deduplicated, not just from the shown pack. A
        // file must be a built-in entity PNG without a _e, _blink, _blink2 or _enchant suffix.
        for (String source : object.sources()) {
            for (ResourceLocation file : object.files(source)) {
                String path = file.getPath();
                if (path.startsWith("textures/entity/") && path.endsWith(".png") && !bases.contains(file)
                        && scan.builtInFiles().contains(file) && !path.matches(".*(_e|_blink2?|_enchant)\\.png")) {
                    bases.add(file);
                }
            }
        }
        return bases;
    }

    /** The pack's CEM models of the object with the parts and textures they name, by pack path. */
    private static Map<String, byte[]> modelFiles(ConflictScanner.ConflictObject object, String packId) {
        // All of the pack's .jem files for the object. The pack is resolved from the first one
        // only, and no models or no source gives an empty map.
        List<ResourceLocation> models = object.files(packId).stream()
                .filter(file -> file.getPath().endsWith(".jem")).toList();
        PackResources pack = models.isEmpty() ? null : PackPreviewTextures.source(packId, models.get(0));
        Map<String, byte[]> files = new HashMap<>();
        if (pack != null) {
            // The parts and textures the models name go in first. The model files are then put
            // under their pack paths and replace any entry at the same path.
            files.putAll(DependencyResolver.modelsWithParts(pack, models));
            for (ResourceLocation model : models) {
                byte[] bytes = Packs.read(pack, model);
                if (bytes != null) {
                    files.put(DependencyResolver.packPath(model), bytes);
                }
            }
        }
        return files;
    }
}
