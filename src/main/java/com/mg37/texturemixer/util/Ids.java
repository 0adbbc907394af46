package com.mg37.texturemixer.util;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/** Resource location construction. */
public final class Ids {

    private Ids() {}

    /** The location, or null when the namespace or path is not valid. */
    public static @Nullable ResourceLocation tryBuild(final String namespace, final String path) {
        return ResourceLocation.tryBuild(namespace, path);
    }

    /** The location; throws when the namespace or path is not valid. */
    public static ResourceLocation of(final String namespace, final String path) {
        return ResourceLocation.fromNamespaceAndPath(namespace, path);
    }
}
