/*
 * Draws a prepared entity render state into an off-screen GUI texture through the normal entity
 * dispatcher, applying the preview state's rotation, offset and optional camera angle first. The
 * draw is wrapped in PreviewTextures and PreviewRenderers begin/end calls, closed in a finally
 * block, so their overrides last only for this render. When the state's fit is not frozen, the
 * model's extents are then measured by walking its part tree and transforming every cube corner. A
 * runtime failure marks the entity type broken instead of propagating.
 */
package com.mg37.texturemixer.preview;

import com.mg37.texturemixer.mixin.LivingEntityRendererAccessor;
import com.mg37.texturemixer.mixin.ModelPartAccessor;
import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.render.pip.PictureInPictureRenderer;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.IronGolemRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Renders a prepared {@link EntityRenderState} using vanilla's entity render path. */
public class MobPreviewRenderer extends PictureInPictureRenderer<MobPreviewRenderState> {
    private final EntityRenderDispatcher entityRenderDispatcher;

    public MobPreviewRenderer(final MultiBufferSource.BufferSource bufferSource, final EntityRenderDispatcher entityRenderDispatcher) {
        super(bufferSource);
        this.entityRenderDispatcher = entityRenderDispatcher;
    }

    /** A new renderer sharing this one's buffer source and dispatcher. */
    public MobPreviewRenderer copy() {
        // Gives each preview drawn in one frame its own renderer while sharing the buffer source
        // and dispatcher.
        return new MobPreviewRenderer(this.bufferSource, this.entityRenderDispatcher);
    }

    @Override
    public Class<MobPreviewRenderState> getRenderStateClass() {
        return MobPreviewRenderState.class;
    }

    @Override
    protected void renderToTexture(final MobPreviewRenderState state, final PoseStack pose) {
        final var minecraft = Minecraft.getInstance();
        // Entity UI lighting must be set before the dispatcher draws, or the model is lit with
        // whatever setup came before.
        minecraft.gameRenderer.getLighting().setupFor(Lighting.Entry.ENTITY_IN_UI);

        pose.mulPose(state.rotation());
        pose.translate(state.offset().x, state.offset().y, state.offset().z);

        if (state.cameraAngle() != null) {
            // Conjugating into a new quaternion leaves the state's own angle unchanged; rotateY
            // then adds a half turn about Y.
            this.entityRenderDispatcher.overrideCameraOrientation(state.cameraAngle().conjugate(new Quaternionf()).rotateY(Mth.PI));
        }

        PreviewTextures.begin(state.remap());
        if (state.renderer() != null && state.renderState().entityType != null) {
            PreviewRenderers.begin(state.renderState().entityType, state.renderer());
        }
        try {
            /* Rock a walking golem side to side with its walk cycle. */
            if (state.renderState() instanceof IronGolemRenderState golem && golem.walkAnimationSpeed >= 0.01f) {
                // Triangle wave of period 13 between -1 and 1: pos 0.5 gives -1, pos 7 gives 1,
                // pos 0 gives about -0.85, so the tilt stays within 6.5 degrees.
                final float sway = (Math.abs((golem.walkAnimationPos + 6.0f) % 13.0f - 6.5f) - 3.25f) / 3.25f;
                pose.mulPose(Axis.ZP.rotationDegrees(-6.5f * sway));
            }

            this.entityRenderDispatcher.setRenderShadow(false);
            this.entityRenderDispatcher.render(state.renderState(), 0.0, 0.0, 0.0, pose, this.bufferSource, LightTexture.FULL_BRIGHT);

            // Flushes the buffered geometry now, while the texture remap and renderer override are
            // still active.
            this.bufferSource.endBatch();

            if (!state.fit().frozen()) measure(state.renderState(), state.fit());
        } catch (final RuntimeException e) {
            // The stateless flag chooses which registry records the failing type.
            if (state.stateless()) StatelessMobs.markBroken(state.renderState().entityType, e);
            else PreviewEntities.markBroken(state.renderState().entityType, e);
        } finally {
            // Runs even after a failure, so shadows and the preview overrides never leak into
            // later rendering.
            this.entityRenderDispatcher.setRenderShadow(true);
            PreviewTextures.end();
            PreviewRenderers.end();
        }
    }

    /** Measures the model's extents into {@code fit}, using the bounding box for non-living renderers. */
    private void measure(final EntityRenderState renderState, final ModelFit fit) {
        final EntityRenderer<?, ?> renderer = this.entityRenderDispatcher.getRenderer(renderState);
        if (renderer instanceof LivingEntityRenderer<?, ?, ?> livingRenderer && renderState instanceof LivingEntityRenderState livingState) {
            final var pose = new PoseStack();
            // The flip, per-renderer scale and shift of -1.501 put the measured points in the same
            // space the living renderer draws the model in.
            pose.scale(-1.0f, -1.0f, 1.0f);
            ((LivingEntityRendererAccessor) livingRenderer).texturemixer$scale(livingState, pose);
            pose.translate(0.0f, -1.501f, 0.0f);

            visit(livingRenderer.getModel().root(), pose, fit);
        } else {
            // For a width of 0.6 the radius is 0.3, so two opposite corners of the bounding box
            // are added.
            final float radius = renderState.boundingBoxWidth / 2.0f;
            fit.add(radius, 0.0f, radius);
            fit.add(-radius, renderState.boundingBoxHeight, -radius);
        }

        fit.endSample();
    }

    private static void visit(final ModelPart part, final PoseStack pose, final ModelFit fit) {
        // A hidden part is skipped along with all of its children.
        if (!part.visible) return;

        pose.pushPose();
        // Pushed so children inherit this part's transform; popped at the end to restore the
        // parent's.
        part.translateAndRotate(pose);

        final var mixinPart = (ModelPartAccessor) (Object) part;
        // A part marked skipDraw contributes no corners but still passes its transform to its
        // children.
        if (!part.skipDraw) {
            final Matrix4f matrix = pose.last().pose();
            final var corner = new Vector3f();
            for (final var cube : mixinPart.texturemixer$cubes()) {
                for (int i = 0; i < 8; ++i) {
                    // Bits of i pick min or max per axis, e.g. i = 5 gives maxX, minY, maxZ;
                    // dividing by 16 converts pixel units to blocks.
                    final float x = ((i & 1) == 0 ? cube.minX : cube.maxX) / 16.0f;
                    final float y = ((i & 2) == 0 ? cube.minY : cube.maxY) / 16.0f;
                    final float z = ((i & 4) == 0 ? cube.minZ : cube.maxZ) / 16.0f;

                    matrix.transformPosition(x, y, z, corner);
                    fit.add(corner.x, corner.y, corner.z);
                }
            }
        }

        for (final var child : mixinPart.texturemixer$children().values()) visit(child, pose, fit);
        pose.popPose();
    }

    @Override
    protected float getTranslateY(final int height, final int guiScale) {
        // Half the texture height puts the render origin at its vertical center.
        return height / 2.0f;
    }

    @Override
    protected String getTextureLabel() {
        return "texturemixer mob preview";
    }
}
