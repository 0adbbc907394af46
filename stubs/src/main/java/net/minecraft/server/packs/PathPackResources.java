// Stand-in for the Minecraft host: a resource pack over a folder (`assets/<ns>/...`).
package net.minecraft.server.packs;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.IoSupplier;

import org.jetbrains.annotations.Nullable;

public class PathPackResources implements PackResources {
    private final PackLocationInfo location;
    private final Path root;

    public PathPackResources(PackLocationInfo location, Path root) {
        this.location = location;
        this.root = root;
    }

    /**
     * The game's pack has no such per-namespace filter; here it serves every namespace unless a
     * subclass narrows it.
     */
    protected boolean serves(String namespace) { return true; }

    @Override public PackLocationInfo location() { return location; }

    @Override public @Nullable IoSupplier<InputStream> getRootResource(String... elements) {
        return file(root.resolve(String.join("/", elements)));
    }

    @Override public @Nullable IoSupplier<InputStream> getResource(PackType type, ResourceLocation id) {
        // Unlike the game's PathPackResources, which splits and validates the path's segments
        // first, this resolves the path exactly as given.
        return serves(id.getNamespace()) ? file(root.resolve(type.getDirectory()).resolve(id.getNamespace()).resolve(id.getPath())) : null;
    }

    private static @Nullable IoSupplier<InputStream> file(Path path) {
        return Files.isRegularFile(path) ? IoSupplier.create(path) : null;
    }

    @Override public void listResources(PackType type, String namespace, String path, ResourceOutput output) {
        Path base = root.resolve(type.getDirectory()).resolve(namespace);
        Path folder = base.resolve(path);
        if (!serves(namespace) || !Files.isDirectory(folder)) return;
        List<Path> files;
        try (Stream<Path> walk = Files.walk(folder)) {
            files = walk.filter(Files::isRegularFile).sorted().toList();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (Path file : files) {
            ResourceLocation id = ResourceLocation.tryBuild(namespace, base.relativize(file).toString().replace('\\', '/'));
            if (id != null) output.accept(id, IoSupplier.create(file));
        }
    }

    @Override public Set<String> getNamespaces(PackType type) {
        Set<String> namespaces = new TreeSet<>();
        Path dir = root.resolve(type.getDirectory());
        if (!Files.isDirectory(dir)) return namespaces;
        try (Stream<Path> list = Files.list(dir)) {
            list.filter(Files::isDirectory).map(p -> p.getFileName().toString())
                    .filter(ns -> serves(ns) && ResourceLocation.tryBuild(ns, "") != null).forEach(namespaces::add);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return namespaces;
    }

    @Override public void close() {}
}
