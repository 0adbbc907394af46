/*
 * Builds the generated pack's contents as a map from pack path to bytes. build collects every
 * listed pack except the generated one and checks each saved pick. For each valid pick, writePick
 * copies the object's files from the picked pack or from a lower one. Files that only packs above
 * the pick provide get disabling content from standIn, queued in standIns. Queued entries fill
 * only paths that no copied file took. NameRules then writes name and entity-model rules into the
 * same map, which build returns.
 */
package com.mg37.texturemixer.pack;

import com.mg37.texturemixer.TextureMixer;
import com.mg37.texturemixer.compat.Packs;
import com.mg37.texturemixer.config.TextureMixerConfig;
import com.mg37.texturemixer.conflict.ConflictScanner;
import com.mg37.texturemixer.conflict.DependencyResolver;
import com.mg37.texturemixer.conflict.NameRules;
import com.mg37.texturemixer.conflict.PackRules;
import com.mg37.texturemixer.util.Ids;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.resources.ResourceManager;

import org.jetbrains.annotations.Nullable;

/**
 * Writes the picks into the generated pack's files: each file of a picked object comes from
 * the picked pack, else from the highest pack below it; a rule file only packs above provide
 * is replaced by a stand-in that turns it off. Name rules follow.
 */
public final class PackBuilder {

    private PackBuilder() {}

    /** The generated pack's files, by pack path. */
    public static Map<String, byte[]> build(final ConflictScanner.ConflictScanResult scan,
                                            final TextureMixerConfig config, final ResourceManager resources) {
        // Keyed by pack id in listing order; the generated pack is filtered out, so it is never
        // used as a source.
        final Map<String, PackResources> packs = new LinkedHashMap<>();
        resources.listPacks().forEach(pack -> {
            if (!GeneratedPack.isOurs(Packs.id(pack))) packs.put(Packs.id(pack), pack);
        });
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final Map<String, byte[]> standIns = new LinkedHashMap<>();
        // Each entry maps a conflict object's key to the id of the pack the user picked for it.
        for (final Map.Entry<String, String> pick : config.conflicts.entrySet()) {
            final ConflictScanner.ConflictObject object = scan.get(pick.getKey());
            final String picked = pick.getValue();
            // A pick is skipped if its object is no longer in the scan, is locked, no longer lists
            // the picked pack as a source, or that pack is not loaded.
            if (object == null || object.isLocked(scan) || !object.sources().contains(picked) || !packs.containsKey(picked))
                continue;
            writePick(object, picked, packs, files, standIns);
        }
        // putIfAbsent: a file copied for any pick wins over queued disabling content for the same
        // path, regardless of which pick queued it.
        standIns.forEach(files::putIfAbsent);
        // The name rules receive the map only after the picks and the queued content are in it.
        NameRules.write(scan, config.names, packs, resources, files);
        NameRules.writeEntityModels(scan, config.entityModels, packs, resources, files);
        return files;
    }

    /**
     * Copies one pick's files into files straight away and only queues disabling content into
     * standIns.
     */
    private static void writePick(final ConflictScanner.ConflictObject object, final String picked,
                                  final Map<String, PackResources> packs, final Map<String, byte[]> files,
                                  final Map<String, byte[]> standIns) {
        // sources is ordered lowest pack first, so indices 0..pickedIndex are the picked pack and
        // those below it, and the rest are above it.
        final List<String> sources = object.sources();
        final int pickedIndex = sources.indexOf(picked);
        // The union of every file that any source provides for this object, without duplicates, in
        // first-seen order.
        final Set<ResourceLocation> all = new LinkedHashSet<>();
        object.filesByPack().values().forEach(all::addAll);
        for (final ResourceLocation file : all) {
            String provider = null;
            // Example: with sources [A, B, C] and B picked (index 1), a file in B comes from B. A
            // file in A and C comes from A, because the search stops at index 0 and never looks
            // above B.
            for (int i = pickedIndex; i >= 0 && provider == null; i--) {
                if (object.files(sources.get(i)).contains(file)) provider = sources.get(i);
            }
            if (provider != null) {
                final PackResources source = packs.get(provider);
                // A null read leaves the path unwritten; the file is not then taken from another
                // pack.
                final byte[] bytes = source == null ? null : Packs.read(source, file);
                if (bytes != null) files.put(DependencyResolver.packPath(file), bytes);
                continue;
            }
            String higher = null;
            // Reached only when no pack at or below the pick has the file. Scanning down from the
            // top finds the highest pack above the pick that has it, e.g. C in [A, B, C].
            for (int i = sources.size() - 1; i > pickedIndex && higher == null; i--) {
                if (object.files(sources.get(i)).contains(file)) higher = sources.get(i);
            }
            // packs.get(higher) is null if that pack is not loaded, which is why the parameter is
            // Nullable. packs.get(picked) is always present, because build checked it.
            if (higher != null) standIn(object, file, packs.get(picked), packs.get(higher), standIns);
        }
    }

    /** Puts the stand-in for a file that only packs above the picked one provide, if its kind has one. */
    private static void standIn(final ConflictScanner.ConflictObject object, final ResourceLocation file,
                                final PackResources picked, final @Nullable PackResources higher,
                                final Map<String, byte[]> standIns) {
        final String ns = file.getNamespace();
        final String path = file.getPath();
        String target = path;
        byte[] bytes = null;
        // The tests run in order and the first match decides, so any .mcmeta path gets the empty
        // content, even if a later check would also match it.
        if (path.endsWith(".mcmeta")) {
            bytes = PackRules.EMPTY_MOREMCMETA;
        } else if (PackRules.isCitRule(path)) {
            bytes = PackRules.DISABLED_CIT;
        } else if (PackRules.isAnimRule(path)) {
            bytes = PackRules.DISABLED_ANIM;
        } else if (PackRules.isGuiRule(path)) {
            bytes = PackRules.DISABLED_GUI;
        } else if (PackRules.isOptiGuiIni(file)) {
            // The ini is rebuilt from the higher pack's copy with this object's sections removed.
            // Without a higher pack or a readable copy, nothing is queued.
            final byte[] ini = higher == null ? null : Packs.read(higher, file);
            bytes = ini == null ? null : PackRules.withoutOptiGuiSections(ini, object.name());
        } else if (PackRules.isSkyRule(path)) {
            bytes = PackRules.DISABLED_SKY;
        } else if (PackRules.isCustomColor(path)) {
            // A path with at most one slash gets the disabled properties file at its own path.
            // Deeper paths are redirected to the .properties file at their colormapStem.
            if (path.indexOf('/') == path.lastIndexOf('/')) {
                bytes = PackRules.DISABLED_COLOR_PROPERTIES;
            } else {
                target = PackRules.colormapStem(path) + ".properties";
                final ResourceLocation own = Ids.tryBuild(ns, PackRules.colormapStem(path) + ".png");
                // The content depends on whether the picked pack itself has a .png at that stem. A
                // stem that does not form a valid id counts as absent.
                bytes = own != null && Packs.resource(picked, own) != null
                        ? PackRules.DEFAULT_COLORMAP : PackRules.disabledColormap(ns, path);
            }
        } else if (PackRules.isFusionModifier(path)) {
            bytes = PackRules.disabledFusion(path);
        } else if (PackRules.isFusionEntityModel(path)) {
            bytes = PackRules.DISABLED_FUSION_MODEL;
        } else if (PackRules.isTargetedPolytone(path)) {
            // The disabling content goes to polytoneJson(path), not to the file that matched.
            target = PackRules.polytoneJson(path);
            bytes = PackRules.DISABLED_POLYTONE;
        } else if (PackRules.isBetterGrassState(path)) {
            bytes = PackRules.DISABLED_BETTERGRASS;
        } else if (path.startsWith(PackRules.ATHENA) && path.endsWith(".json")) {
            bytes = PackRules.DISABLED_ATHENA;
        } else if (PackRules.isSky(path)) {
            bytes = PackRules.DISABLED_NUIT;
        } else if (PackRules.esfRule(path) != null) {
            // esfRule both recognises the kind and gives the target path, so it is called again
            // here.
            target = PackRules.esfRule(path);
            bytes = PackRules.DISABLED_ESF;
        }
        // The id is built from the possibly redirected target. putIfAbsent keeps the first content
        // queued for a path, e.g. when two colormap files share one stem.
        if (bytes != null) standIns.putIfAbsent(DependencyResolver.packPath(Ids.of(ns, target)), bytes);
    }
}
