package com.mg37.texturemixer.pack;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.mg37.texturemixer.TextureMixer;
import com.mg37.texturemixer.compat.Platform;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.SharedConstants;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.metadata.pack.PackMetadataSection;

/** The resource pack the mod generates its files into, under the game directory. */
public final class GeneratedPack {
    public static final String PACK_ID = "texturemixer:generated";

    private static final String ASSETS = "assets";

    private GeneratedPack() {}

    public static boolean isOurs(final String packId) {
        return PACK_ID.equals(packId) || "texturemixer:preview".equals(packId);
    }

    public static Path root() {
        return Platform.gameDir().resolve("texturemixer").resolve("generated_pack");
    }

    /** Creates the assets directory, pack.mcmeta and, if missing, the pack icon. */
    public static synchronized void ensureBase() throws IOException {
        final var root = root();
        Files.createDirectories(root.resolve(ASSETS));

        writeIfChanged(root.resolve("pack.mcmeta"), packMcmeta().getBytes(StandardCharsets.UTF_8));

        final var icon = root.resolve("pack.png");
        if (!Files.exists(icon)) {
            try (final var in = TextureMixer.class.getResourceAsStream("/assets/texturemixer/icon.png")) {
                if (in != null) Files.copy(in, icon);
            }
        }
    }

    private static String packMcmeta() {
        final var summary = Component.literal("Texture Mixer (auto-generated, do not edit)");
        final var root = new JsonObject();
        try {
            final int format = SharedConstants.getCurrentVersion().packVersion(PackType.CLIENT_RESOURCES);
            final var meta = new PackMetadataSection(summary, format, Optional.empty());
            root.add("pack", PackMetadataSection.CODEC.encodeStart(JsonOps.INSTANCE, meta).getOrThrow());
        } catch (final RuntimeException e) {
            /* Fall back to a pack section holding only the description. */
            TextureMixer.LOGGER.warn("Could not encode pack.mcmeta, writing a minimal one", e);
            final var pack = new JsonObject();
            pack.addProperty("description", summary.getString());
            root.add("pack", pack);
        }
        return new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(root) + '\n';
    }

    /**
     * Writes {@code files} (paths relative to the pack root, inside {@code assets/}) into the pack.
     * With {@code deleteOthers} it also deletes files under {@code assets/} that are not in
     * the map and removes empty directories. Returns whether any file changed.
     */
    public static synchronized boolean sync(final Map<String, byte[]> files, final boolean deleteOthers) throws IOException {
        ensureBase();
        final var root = root();
        final var assets = root.resolve(ASSETS);
        boolean changed = false;

        for (final var entry : files.entrySet()) {
            final var target = resolveSafely(root, entry.getKey());
            if (target == null || !target.startsWith(assets)) {
                TextureMixer.LOGGER.warn("Skipping unsafe generated pack path {}", entry.getKey());
                continue;
            }

            changed |= writeIfChanged(target, entry.getValue());
        }

        if (!deleteOthers) return changed;

        final List<Path> existing = new ArrayList<>();
        try (final var walk = Files.walk(assets)) {
            walk.forEach(existing::add);
        }

        existing.sort(Comparator.comparingInt(Path::getNameCount).reversed());
        for (final var path : existing) {
            if (path.equals(assets)) continue;
            if (Files.isDirectory(path)) {
                try (final var children = Files.list(path)) {
                    if (children.findAny().isEmpty()) Files.delete(path);
                }
                continue;
            }

            final var relative = root.relativize(path).toString().replace('\\', '/');
            if (!files.containsKey(relative)) {
                Files.delete(path);
                changed = true;
            }
        }

        return changed;
    }

    private static Path resolveSafely(final Path root, final String relative) {
        if (relative.contains("..") || relative.startsWith("/") || relative.contains("\\")) return null;

        final var resolved = root.resolve(relative).normalize();
        return resolved.startsWith(root) ? resolved : null;
    }

    private static boolean writeIfChanged(final Path target, final byte[] content) throws IOException {
        if (Files.exists(target) && Arrays.equals(Files.readAllBytes(target), content)) return false;

        Files.createDirectories(target.getParent());
        Files.write(target, content);
        return true;
    }
}
