/*
 * Injects at the start of the dispatcher's renderer lookup by render state. While PreviewRenderers
 * reports an active renderer for the state's entity type, that renderer is returned in place of
 * the game's own; otherwise the lookup runs unchanged.
 */
package com.mg37.texturemixer.mixin;

import com.mg37.texturemixer.preview.PreviewRenderers;

import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Hands out the preview's own renderer for its entity type while {@link PreviewRenderers} has one active. */
@Mixin(EntityRenderDispatcher.class)
public abstract class EntityRenderDispatcherMixin {
    @Inject(
        method = "getRenderer(Lnet/minecraft/client/renderer/entity/state/EntityRenderState;)Lnet/minecraft/client/renderer/entity/EntityRenderer;",
        at = @At("HEAD"),
        cancellable = true
    )
    private void texturemixer$previewRenderer(EntityRenderState state, CallbackInfoReturnable<EntityRenderer<?, ?>> cir) {
        var renderer = PreviewRenderers.active(state.entityType);

        // Setting a return value on the cancellable callback ends the lookup early; when it is
        // null, the normal lookup continues.
        if (renderer != null) cir.setReturnValue(renderer);
    }
}
