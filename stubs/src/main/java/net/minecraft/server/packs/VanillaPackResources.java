// Stand-in for the Minecraft host: the `vanilla` pack, `assets/minecraft/` read from the classpath.
package net.minecraft.server.packs;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.util.Map;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.repository.PackSource;

/**
 * Built with a public no-argument constructor that finds assets/minecraft on the classpath,
 * whereas Minecraft builds this pack through VanillaPackResourcesBuilder.
 */
public class VanillaPackResources extends PathPackResources {
    public VanillaPackResources() {
        super(new PackLocationInfo("vanilla", Component.literal("Default"), PackSource.BUILT_IN, Optional.empty()), classpathRoot());
    }

    @Override protected boolean serves(String namespace) { return namespace.equals("minecraft"); }

    public static Path classpathRoot() {
        ClassLoader loader = VanillaPackResources.class.getClassLoader();
        URL url = (loader != null ? loader : ClassLoader.getSystemClassLoader()).getResource("assets/minecraft");
        if (url == null) throw new IllegalStateException("No assets/minecraft on the classpath");
        try {
            URI uri = url.toURI();
            if ("jar".equals(uri.getScheme())) {
                try {
                    FileSystems.newFileSystem(uri, Map.of());
                } catch (FileSystemAlreadyExistsException ignored) {
                    // already open
                }
            }
            return Path.of(uri).getParent().getParent();
        } catch (URISyntaxException | IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
