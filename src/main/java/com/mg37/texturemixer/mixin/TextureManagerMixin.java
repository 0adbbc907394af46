/*
 * Redirects texture lookups for previews: before TextureManager.getTexture runs, its id argument
 * is replaced by whatever PreviewTextures.remapped returns for it.
 */
package com.mg37.texturemixer.mixin;

import com.mg37.texturemixer.preview.PreviewTextures;

import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/** Looks up the remapped texture while a preview renders with {@link PreviewTextures}. */
@Mixin(TextureManager.class)
public abstract class TextureManagerMixin {
    /**
     * Runs at HEAD with argsOnly, so the whole method body works with the returned id instead of
     * the caller's.
     */
    @ModifyVariable(method = "getTexture(Lnet/minecraft/resources/ResourceLocation;)Lnet/minecraft/client/renderer/texture/AbstractTexture;", at = @At("HEAD"), argsOnly = true)
    private ResourceLocation texturemixer$remap(ResourceLocation id) {
        return PreviewTextures.remapped(id);
    }
}
