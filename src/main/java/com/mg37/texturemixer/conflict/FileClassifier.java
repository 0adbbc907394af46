package com.mg37.texturemixer.conflict;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

/**
 * Names the object a resource file belongs to, from its path alone and the anchors the
 * scan found (the blocks, items, particles and mobs that exist in the stack).
 */
public final class FileClassifier {

    /** The asset folders the scan lists. */
    public static final List<String> SCANNED_FOLDERS = List.of(
            "blockstates", "models", "items", "particles", "textures", "optifine", "mcpatcher",
            "animatica", "emf", "etf", "esf", "fusion", "polytone", "variants-cit", "variant-cits",
            "citresewn", "bettergrass", "athena", "sky", "puzzle", "gui");

    /** Roots of entity textures and of random entity texture rules. */
    private static final List<String> MOB_TEXTURE_ROOTS = List.of(
            "textures/entity/", "optifine/random/entity/", "etf/random/entity/", "optifine/mob/");

    /** Roots of entity models and sound rules, whose first name is the mob. */
    private static final List<String> MOB_MODEL_ROOTS = List.of(
            "emf/cem/", "optifine/cem/", "esf/entity/", "esf/", "fusion/entity_models/");

    /** Entity texture folders of block entities; the folder names the block. */
    private static final Set<String> BLOCK_ENTITY_FOLDERS = Set.of(
            "chest", "bed", "signs", "banner", "bell", "conduit", "decorated_pot");

    private FileClassifier() {}

    /** The object of a file; a null namespace means the file's own. */
    public record Classification(Category category, String object, @Nullable String namespace) {
        public Classification(final Category category, final String object) {
            this(category, object, null);
        }

        /** This classification with {@code namespace} when it has none. */
        public Classification in(final String namespace) {
            return this.namespace != null ? this : new Classification(category, object, namespace);
        }
    }

    /** What the scan knows of the stack, per namespace. */
    public interface Anchors {
        /** The block a CTM file serves, or null. */
        @Nullable String ctmBlock(String namespace, String path);

        /** The object a pack rule filed this file under, or null. */
        @Nullable Classification ruleObject(String namespace, String path);

        Set<String> blocks(String namespace);

        Set<String> items(String namespace);

        Set<String> particles(String namespace);

        Set<String> mobs(String namespace);
    }

    /** {@code <root>/<name>.json} with no further folder gives the name, anything else null. */
    public static @Nullable String anchorName(final String path, final String root) {
        if (!path.startsWith(root + "/") || !path.endsWith(".json")) return null;
        final String name = path.substring(root.length() + 1, path.length() - ".json".length());
        return name.isEmpty() || name.contains("/") ? null : name;
    }

    /** The mob a model or entity texture names outright, or null. */
    public static @Nullable String mobAnchor(final String path) {
        for (final String root : new String[]{"emf/cem/", "optifine/cem/"}) {
            if (path.startsWith(root) && path.endsWith(".jem") && path.indexOf('/', root.length()) < 0) {
                final String name = path.substring(root.length(), path.length() - ".jem".length()).replaceFirst("\\d+$", "");
                return name.isEmpty() ? null : name;
            }
        }
        if (!path.startsWith("textures/entity/") || !path.endsWith(".png")) return null;
        final String[] parts = withoutExtension(path.substring("textures/entity/".length())).split("/");
        if (parts.length == 1) return parts[0];
        return parts.length == 2 && parts[0].equals(parts[1]) ? parts[0] : null;
    }

    /** The object a file belongs to, or null when it belongs to none. */
    public static @Nullable Classification classify(final String namespace, final String file, final Anchors anchors) {
        final String path = file.endsWith(".mcmeta") ? file.substring(0, file.length() - ".mcmeta".length()) : file;
        final Classification rule = anchors.ruleObject(namespace, path);
        if (rule != null) return rule;
        final String ctm = anchors.ctmBlock(namespace, path);
        if (ctm != null) return new Classification(Category.BLOCKS, ctm);

        String name = anchorName(path, "blockstates");
        if (name != null) return new Classification(Category.BLOCKS, name);
        name = anchorName(path, "items");
        if (name != null) return new Classification(anchors.blocks(namespace).contains(name) ? Category.BLOCKS : Category.ITEMS, name);
        name = anchorName(path, "particles");
        if (name != null) return new Classification(Category.PARTICLES, name);

        name = withoutExtension(path.substring(path.lastIndexOf('/') + 1));
        if (path.startsWith("models/block/") || path.startsWith("textures/block/"))
            return new Classification(Category.BLOCKS, longestAnchor(name, anchors.blocks(namespace)));
        if (path.startsWith("models/item/") || path.startsWith("textures/item/")) {
            final String item = longestAnchor(name, anchors.items(namespace));
            return new Classification(anchors.blocks(namespace).contains(item) ? Category.BLOCKS : Category.ITEMS, item);
        }
        if (path.startsWith("textures/particle/"))
            return new Classification(Category.PARTICLES, longestAnchor(name, anchors.particles(namespace)));

        for (final String root : MOB_TEXTURE_ROOTS) {
            if (!path.startsWith(root)) continue;
            final String rest = path.substring(root.length());
            final String folder = rest.contains("/") ? rest.substring(0, rest.indexOf('/')) : null;
            if (folder != null && BLOCK_ENTITY_FOLDERS.contains(folder)) return new Classification(Category.BLOCKS, folder);
            final String mob = MobNames.normalize(name);
            return new Classification(Category.MOBS, folder == null || anchors.mobs(namespace).contains(mob) ? mob : folder);
        }
        for (final String root : MOB_MODEL_ROOTS) {
            if (!path.startsWith(root)) continue;
            final String rest = path.substring(root.length());
            final String first = rest.contains("/") ? rest.substring(0, rest.indexOf('/')) : withoutExtension(rest);
            return new Classification(Category.MOBS, MobNames.normalize(first));
        }

        if (path.startsWith("textures/gui/")) {
            final String gui = withoutExtension(path.substring("textures/gui/".length()));
            return new Classification(Category.GUI, gui.startsWith("sprites/") ? gui.substring("sprites/".length()) : gui);
        }
        final String world = PackRules.skyWorld(path);
        if (world != null)
            return new Classification(Category.OTHER, "optifine/sky/" + world, "minecraft");
        if (PackRules.isCustomColor(path)) return new Classification(Category.OTHER, "optifine/color");
        if (path.startsWith("textures/") || path.equals(PackRules.PUZZLE_BACKGROUND))
            return new Classification(Category.OTHER, withoutExtension(path));
        return null;
    }

    /** The longest anchor {@code a} with {@code name} equal to it or starting with {@code a_}, else the name. */
    private static String longestAnchor(final String name, final Set<String> anchors) {
        String best = null;
        for (final String anchor : anchors) {
            if ((name.equals(anchor) || name.startsWith(anchor + "_")) && (best == null || anchor.length() > best.length()))
                best = anchor;
        }
        return best != null ? best : name;
    }

    /** The name without the extension of its last segment. */
    public static String withoutExtension(final String name) {
        final int dot = name.lastIndexOf('.');
        return dot > name.lastIndexOf('/') ? name.substring(0, dot) : name;
    }

    /** The path before its last {@code /}, or "" when it has none. */
    public static String parent(final String path) {
        final int slash = path.lastIndexOf('/');
        return slash < 0 ? "" : path.substring(0, slash);
    }
}
