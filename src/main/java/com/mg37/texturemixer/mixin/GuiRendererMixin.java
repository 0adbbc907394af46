/*
 * Hooks the GUI renderer's picture-in-picture pass in two places. At the head of each preparation
 * pass it tells PipPool a new frame has begun. Before each state is prepared, it finds the
 * renderer registered for that state's exact class and offers both to PipPool. Vanilla preparation
 * is cancelled only when PipPool returns true.
 */
package com.mg37.texturemixer.mixin;

import com.mg37.texturemixer.preview.PipPool;

import java.util.Map;

import net.minecraft.client.gui.render.GuiRenderer;
import net.minecraft.client.gui.render.pip.PictureInPictureRenderer;
import net.minecraft.client.gui.render.state.GuiRenderState;
import net.minecraft.client.gui.render.state.pip.PictureInPictureRenderState;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Routes preview PIP states through {@link PipPool}, so several previews of the same state
 * class in one frame each get their own pooled renderer.
 */
@Mixin(GuiRenderer.class)
public abstract class GuiRendererMixin {
    @Shadow
    @Final
    GuiRenderState renderState;

    @Shadow
    @Final
    private Map<Class<? extends PictureInPictureRenderState>, PictureInPictureRenderer<?>> pictureInPictureRenderers;

    /**
     * Runs before any state of the pass is prepared, so per-frame pool bookkeeping starts fresh.
     */
    @Inject(method = "preparePictureInPicture", at = @At("HEAD"))
    private void texturemixer$newFrame(CallbackInfo ci) {
        PipPool.newFrame();
    }

    @Inject(method = "preparePictureInPictureState", at = @At("HEAD"), cancellable = true)
    private void texturemixer$pooled(PictureInPictureRenderState state, int guiScale, CallbackInfo ci) {
        // The lookup uses the exact runtime class, so an unregistered class yields null and
        // vanilla handling continues.
        var base = this.pictureInPictureRenderers.get(state.getClass());

        if (base != null && PipPool.prepare(base, state, this.renderState, guiScale)) ci.cancel();
    }
}
