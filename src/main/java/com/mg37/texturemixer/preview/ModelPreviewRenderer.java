/*
 * Draws a preview's quad list into an offscreen picture-in-picture texture for the GUI.
 * renderToTexture sets entity-in-UI lighting, orients the pose from the state's angles, and passes
 * the quads to draw. draw is static and visible across the package, so it works with any pose and
 * buffer source. copy makes another instance over the same buffer source.
 */
package com.mg37.texturemixer.preview;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.render.pip.PictureInPictureRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;

/** Renders the quads of a {@link ModelPreviewRenderState}, turned by its yaw, pitch and roll. */
public class ModelPreviewRenderer extends PictureInPictureRenderer<ModelPreviewRenderState> {
    public ModelPreviewRenderer(final MultiBufferSource.BufferSource bufferSource) {
        super(bufferSource);
    }

    /** A new renderer sharing this one's buffer source. */
    public ModelPreviewRenderer copy() {
        return new ModelPreviewRenderer(this.bufferSource);
    }

    @Override
    public Class<ModelPreviewRenderState> getRenderStateClass() {
        return ModelPreviewRenderState.class;
    }

    @Override
    protected void renderToTexture(final ModelPreviewRenderState state, final PoseStack pose) {
        Minecraft.getInstance().gameRenderer.getLighting().setupFor(Lighting.Entry.ENTITY_IN_UI);

        /* Flip the Y-down frame, then turn the model like an item display transform. */
        pose.mulPose(Axis.ZP.rotationDegrees(180.0f));
        // The rotations are applied as pitch, then yaw, then roll, each about axes already turned
        // by the earlier ones, so this order sets how the three angles combine.
        pose.mulPose(Axis.XP.rotationDegrees(state.pitch()));
        pose.mulPose(Axis.YP.rotationDegrees(state.yaw()));
        pose.mulPose(Axis.ZP.rotationDegrees(state.roll()));

        draw(state.quads(), pose, this.bufferSource);
    }

    /** Draws quads at full brightness, each on the layer its texture, translucency and culling pick. */
    static void draw(final List<ModelPreviewRenderState.RenderQuad> quads, final PoseStack pose, final MultiBufferSource buffers) {
        final PoseStack.Pose last = pose.last();
        for (final var quad : quads) {
            // The layer is looked up per quad, so quads with different textures or flags in one
            // list go to different buffers.
            final VertexConsumer consumer = buffers.getBuffer(QuadLayers.of(quad.texture(), quad.translucent(), quad.cull()));
            for (int i = 0; i < 4; ++i) {
                // Positions hold three floats per corner and uvs hold two, so corner i reads
                // positions[i*3] to positions[i*3+2] and uvs[i*2] to uvs[i*2+1]. The normal is
                // transformed by the current pose.
                consumer.addVertex(last, quad.positions()[i * 3], quad.positions()[i * 3 + 1], quad.positions()[i * 3 + 2])
                    .setColor(quad.color())
                    .setUv(quad.uvs()[i * 2], quad.uvs()[i * 2 + 1])
                    .setOverlay(OverlayTexture.NO_OVERLAY)
                    .setLight(LightTexture.FULL_BRIGHT)
                    .setNormal(last, quad.normal().x, quad.normal().y, quad.normal().z);
            }
        }
    }

    @Override
    protected float getTranslateY(final int height, final int guiScale) {
        // Places the model's origin halfway down the texture, so a model centred on the origin is
        // drawn in the middle of the preview.
        return height / 2.0f;
    }

    @Override
    protected String getTextureLabel() {
        return "texturemixer model preview";
    }
}
