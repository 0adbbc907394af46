/*
 * Lets outside code call a living entity renderer's protected scale method, through which each
 * renderer adjusts the pose stack for a given render state.
 */
package com.mg37.texturemixer.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Exposes LivingEntityRenderer internals. */
@Mixin(LivingEntityRenderer.class)
public interface LivingEntityRendererAccessor {
    @Invoker("scale")
    void texturemixer$scale(LivingEntityRenderState state, PoseStack pose);
}
