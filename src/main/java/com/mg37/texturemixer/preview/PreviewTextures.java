package com.mg37.texturemixer.preview;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/**
 * Swaps texture ids while a preview renders: between {@link #begin} and {@link #end}, every
 * texture the game looks up is replaced by its entry in the remap.
 */
public final class PreviewTextures {
    private static Map<ResourceLocation, ResourceLocation> remap = Map.of();

    private PreviewTextures() {}

    public static void begin(final Map<ResourceLocation, ResourceLocation> remap) {
        PreviewTextures.remap = remap;
    }

    public static void end() {
        remap = Map.of();
    }

    /** The texture to use in place of {@code id}: its remapped id while active, else itself. */
    public static ResourceLocation remapped(final ResourceLocation id) {
        return remap.getOrDefault(id, id);
    }
}
