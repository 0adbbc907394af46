package com.mg37.texturemixer.gui;

import com.google.gson.JsonObject;
import com.mg37.texturemixer.preview.PreviewClock;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;

import org.jetbrains.annotations.Nullable;

/** Steps the frames of animated textures in previews, at the pace their {@code .mcmeta} sets. */
public final class TextureAnimation {
    private static final Map<String, Integer> FRAME_TIMES = new HashMap<>();

    private TextureAnimation() {}

    /** The frame of the texture shown now, out of {@code frames}. */
    public static int currentFrame(@Nullable String pack, ResourceLocation file, int frames) {
        if (frames <= 1) {
            return 0;
        }
        int frameTime = FRAME_TIMES.computeIfAbsent(pack + "|" + file, key -> frameTime(pack, file));
        return PreviewClock.ticks() / frameTime % frames;
    }

    private static int frameTime(@Nullable String pack, ResourceLocation file) {
        PackResources source = PackPreviewTextures.source(pack, file);
        JsonObject animation = source == null ? null : PackPreviewTextures.animation(source, file);
        try {
            return animation != null && animation.has("frametime") ? Math.max(1, animation.get("frametime").getAsInt()) : 1;
        } catch (RuntimeException e) {
            return 1;
        }
    }
}
