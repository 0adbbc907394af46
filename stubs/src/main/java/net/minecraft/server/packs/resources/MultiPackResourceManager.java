// Stand-in for the Minecraft host: a resource stack over packs in load order (bottom first).
package net.minecraft.server.packs.resources;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;

public class MultiPackResourceManager implements ResourceManager {
    private final PackType type;
    private final List<PackResources> packs;

    public MultiPackResourceManager(PackType type, List<PackResources> packs) {
        this.type = type;
        this.packs = List.copyOf(packs);
    }

    @Override public Set<String> getNamespaces() {
        Set<String> namespaces = new TreeSet<>();
        for (PackResources pack : packs) namespaces.addAll(pack.getNamespaces(type));
        return namespaces;
    }

    @Override public Optional<Resource> getResource(ResourceLocation id) {
        List<Resource> stack = getResourceStack(id);
        return stack.isEmpty() ? Optional.empty() : Optional.of(stack.get(stack.size() - 1));
    }

    @Override public List<Resource> getResourceStack(ResourceLocation id) {
        List<Resource> stack = new ArrayList<>();
        for (PackResources pack : packs) {
            var supplier = pack.getResource(type, id);
            // Resources here carry no .mcmeta metadata, while Minecraft attaches each resource's
            // metadata file from the same pack.
            if (supplier != null) stack.add(new Resource(pack, supplier));
        }
        return stack;
    }

    @Override public Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> found = new TreeMap<>();
        for (var entry : listResourceStacks(path, filter).entrySet()) {
            found.put(entry.getKey(), entry.getValue().get(entry.getValue().size() - 1));
        }
        return found;
    }

    /**
     * Pack filter sections, which in Minecraft hide matching resources of lower packs, are not
     * applied here.
     */
    @Override public Map<ResourceLocation, List<Resource>> listResourceStacks(String path, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, List<Resource>> found = new TreeMap<>();
        for (PackResources pack : packs) {
            for (String namespace : pack.getNamespaces(type)) {
                pack.listResources(type, namespace, path, (id, supplier) -> {
                    if (!id.getPath().endsWith(".mcmeta") && filter.test(id)) {
                        found.computeIfAbsent(id, k -> new ArrayList<>()).add(new Resource(pack, supplier));
                    }
                });
            }
        }
        return found;
    }

    @Override public Stream<PackResources> listPacks() { return packs.stream(); }
}
