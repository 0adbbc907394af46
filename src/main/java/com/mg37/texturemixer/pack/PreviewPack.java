package com.mg37.texturemixer.pack;

import com.mg37.texturemixer.TextureMixer;
import com.mg37.texturemixer.compat.Platform;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Map;

import net.minecraft.SharedConstants;
import net.minecraft.server.packs.PackType;

/**
 * A resource pack for files a preview needs only for a moment (the models a preview
 * renderer is baked from), under the game directory and registered like the generated pack.
 */
public final class PreviewPack {
    public static final String PACK_ID = "texturemixer:preview";

    private static final String ASSETS = "assets";

    private PreviewPack() {}

    public static Path root() {
        return Platform.gameDir().resolve("texturemixer").resolve("preview_pack");
    }

    /** Creates the assets directory and pack.mcmeta. */
    public static synchronized void ensureBase() throws IOException {
        final var root = root();
        Files.createDirectories(root.resolve(ASSETS));

        final int format = SharedConstants.getCurrentVersion().packVersion(PackType.CLIENT_RESOURCES);
        Files.writeString(root.resolve("pack.mcmeta"),
                "{\"pack\": {\"pack_format\": " + format + ", \"description\": \"Texture Mixer previews\"}}\n");
    }

    /** Writes {@code files} (paths relative to the pack root, inside {@code assets/}) into the pack. */
    public static synchronized void write(final Map<String, byte[]> files) throws IOException {
        final var assets = root().resolve(ASSETS);
        for (final var entry : files.entrySet()) {
            final var target = root().resolve(entry.getKey()).normalize();
            if (!target.startsWith(assets) || target.equals(assets)) {
                TextureMixer.LOGGER.warn("Skipping unsafe preview pack path {}", entry.getKey());
                continue;
            }

            Files.createDirectories(target.getParent());
            Files.write(target, entry.getValue());
        }
    }

    /** Deletes everything under {@code assets/}. */
    public static synchronized void clearFiles() {
        final var assets = root().resolve(ASSETS);
        if (!Files.isDirectory(assets)) return;

        try (final var walk = Files.walk(assets)) {
            for (final var path : walk.sorted(Comparator.reverseOrder()).toList()) {
                if (!path.equals(assets)) Files.delete(path);
            }
        } catch (final IOException e) {
            TextureMixer.LOGGER.warn("Could not clear the preview pack", e);
        }
    }
}
