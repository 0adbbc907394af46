package com.mg37.texturemixer.compat;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

/** Thin calls on the resource stack. */
public final class Resources {

    private Resources() {}

    /** Every file under {@code folder} with all the packs' copies, bottom first. */
    public static Map<ResourceLocation, List<Resource>> listStacks(
            final ResourceManager manager, final String folder, final Predicate<ResourceLocation> filter) {
        return manager.listResourceStacks(folder, filter);
    }

    /** Every file under {@code folder}, the topmost copy of each. */
    public static Map<ResourceLocation, Resource> list(
            final ResourceManager manager, final String folder, final Predicate<ResourceLocation> filter) {
        return manager.listResources(folder, filter);
    }

    /** All the packs' copies of a file, bottom first. */
    public static List<Resource> stack(final ResourceManager manager, final ResourceLocation id) {
        return manager.getResourceStack(id);
    }

    /** The topmost copy of a file. */
    public static Optional<Resource> get(final ResourceManager manager, final ResourceLocation id) {
        return manager.getResource(id);
    }
}
