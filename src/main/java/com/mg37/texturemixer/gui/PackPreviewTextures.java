package com.mg37.texturemixer.gui;

import com.google.gson.JsonObject;
import com.mg37.texturemixer.TextureMixer;
import com.mg37.texturemixer.compat.Json;
import com.mg37.texturemixer.compat.Packs;
import com.mg37.texturemixer.compat.Resources;
import com.mg37.texturemixer.conflict.GuiSplitBuilder;
import com.mg37.texturemixer.util.Ids;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.resources.IoSupplier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import org.jetbrains.annotations.Nullable;

/**
 * A pack's own copy of a texture, registered as a dynamic texture so previews can show a pack's art
 * whether or not that pack wins in game.
 */
public final class PackPreviewTextures {
    /**
     * @param texture     the registered texture, {@code texturemixer:preview/<packTag>/<path>}.
     * @param translucent whether a pixel is neither fully opaque nor fully clear.
     * @param frameHeight the height of one animation frame; the height when not animated.
     */
    public record Preview(ResourceLocation texture, boolean translucent, int width, int height, int frameHeight) {}

    private static final Map<String, Optional<Preview>> CACHE = new HashMap<>();
    /** The texture manager the cached textures are registered with. */
    @Nullable private static TextureManager textures;

    private PackPreviewTextures() {}

    /** The PNG {@code file} from {@code pack} (the stack's when pack is null), or null when missing or unreadable. */
    public static @Nullable Preview get(@Nullable String pack, ResourceLocation file) {
        TextureManager current = Minecraft.getInstance().getTextureManager();
        if (textures != current) {
            CACHE.clear();
            textures = current;
        }
        return CACHE.computeIfAbsent(pack + "|" + file, key -> Optional.ofNullable(load(pack, file))).orElse(null);
    }

    private static @Nullable Preview load(@Nullable String pack, ResourceLocation file) {
        PackResources source = source(pack, file);
        IoSupplier<InputStream> png = source == null ? null : Packs.resource(source, file);
        ResourceLocation id = png == null ? null
                : Ids.tryBuild("texturemixer", "preview/" + GuiSplitBuilder.packTag(Packs.id(source)) + "/" + file.getPath());
        if (id == null) {
            return null;
        }
        NativeImage image;
        try (InputStream in = png.get()) {
            image = NativeImage.read(in);
        } catch (IOException e) {
            TextureMixer.LOGGER.warn("Could not read {} from {}", file, Packs.id(source), e);
            return null;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        boolean translucent = false;
        for (int y = 0; y < height && !translucent; y++) {
            for (int x = 0; x < width && !translucent; x++) {
                int alpha = image.getPixel(x, y) >>> 24;
                translucent = alpha != 0 && alpha != 255;
            }
        }
        int frameHeight = frameHeight(animation(source, file), width, height);
        textures.register(id, new DynamicTexture(id::toString, image));
        return new Preview(id, translucent, width, height, frameHeight);
    }

    /** Frames are square unless the animation gives their height; a bad height means no animation. */
    private static int frameHeight(@Nullable JsonObject animation, int width, int height) {
        int frameHeight;
        try {
            frameHeight = animation == null ? height
                    : animation.has("height") ? animation.get("height").getAsInt() : Math.min(width, height);
        } catch (RuntimeException e) {
            frameHeight = height;
        }
        return frameHeight > 0 && frameHeight <= height ? frameHeight : height;
    }

    /** The named pack when it holds {@code file}; for a null pack, the stack's topmost pack that does. */
    static @Nullable PackResources source(@Nullable String pack, ResourceLocation file) {
        ResourceManager manager = Minecraft.getInstance().getResourceManager();
        if (pack == null) {
            return Resources.get(manager, file).map(Resource::source).orElse(null);
        }
        return manager.listPacks()
                .filter(candidate -> Packs.id(candidate).equals(pack) && Packs.resource(candidate, file) != null)
                .findFirst()
                .orElse(null);
    }

    /** The {@code animation} section of the texture's {@code .mcmeta} in that pack, or null. */
    static @Nullable JsonObject animation(PackResources pack, ResourceLocation file) {
        byte[] meta = Packs.read(pack, Ids.of(file.getNamespace(), file.getPath() + ".mcmeta"));
        try {
            return meta != null && Json.parse(new String(meta, StandardCharsets.UTF_8)) instanceof JsonObject root
                    && root.get("animation") instanceof JsonObject animation ? animation : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
