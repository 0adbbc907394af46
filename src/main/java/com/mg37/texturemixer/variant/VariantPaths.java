package com.mg37.texturemixer.variant;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/** Paths of numbered entity texture variants ({@code zombie.png}, {@code zombie2.png}, ...). */
public final class VariantPaths {
    private static final String ENTITY = "textures/entity/";
    private static final String PNG = ".png";

    private VariantPaths() {}

    /** The path under {@code textures/entity/} without {@code .png}, or null for any other file. */
    public static @Nullable String relativePath(final ResourceLocation base) {
        final String path = base.getPath();
        if (!path.startsWith(ENTITY) || !path.endsWith(PNG)) return null;
        return path.substring(ENTITY.length(), path.length() - PNG.length());
    }

    /** The id with {@code number} before its {@code .png}; numbers up to 1 (the base look) leave it as it is. */
    public static String withVariantSuffix(final String id, final int number) {
        if (number <= 1 || !id.endsWith(PNG)) return id;
        return id.substring(0, id.length() - PNG.length()) + number + PNG;
    }
}
