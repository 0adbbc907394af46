/*
 * Immutable description of one entity preview drawn through the GUI picture-in-picture pass. It
 * holds the entity render state, its orientation and offset, a texture remap map, the screen
 * rectangle with scale and optional scissor, the derived bounds, a model fit and an optional
 * renderer. The shorter constructor derives the bounds so they stay consistent with the rectangle
 * and scissor. The explicit accessors keep the nullability of the optional parts visible on the
 * interface methods.
 */
package com.mg37.texturemixer.preview;

import java.util.Map;

import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.render.state.pip.PictureInPictureRenderState;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/** @param stateless whether render failures are reported to {@link StatelessMobs} instead of {@link PreviewEntities}. */
public record MobPreviewRenderState(
    EntityRenderState renderState,
    boolean stateless,
    Quaternionf rotation,
    @Nullable Quaternionf cameraAngle,
    Vector3f offset,
    Map<ResourceLocation, ResourceLocation> remap,
    int x0,
    int y0,
    int x1,
    int y1,
    float scale,
    @Nullable ScreenRectangle scissorArea,
    @Nullable ScreenRectangle bounds,
    ModelFit fit,
    @Nullable EntityRenderer<?, ?> renderer
) implements PictureInPictureRenderState {
    /**
     * Takes no bounds and computes them with PictureInPictureRenderState.getBounds from the four
     * corners and the scissor area, so the two never disagree. For example, corners (10,20) and
     * (110,70) give a 100 by 50 rectangle at (10,20), which is cut to the scissor area when one is
     * given.
     */
    public MobPreviewRenderState(
        final EntityRenderState renderState,
        final boolean stateless,
        final Quaternionf rotation,
        @Nullable final Quaternionf cameraAngle,
        final Vector3f offset,
        final Map<ResourceLocation, ResourceLocation> remap,
        final int x0,
        final int y0,
        final int x1,
        final int y1,
        final float scale,
        @Nullable final ScreenRectangle scissorArea,
        final ModelFit fit,
        @Nullable final EntityRenderer<?, ?> renderer
    ) {
        this(
            renderState,
            stateless,
            rotation,
            cameraAngle,
            offset,
            remap,
            x0,
            y0,
            x1,
            y1,
            scale,
            scissorArea,
            PictureInPictureRenderState.getBounds(x0, y0, x1, y1, scissorArea),
            fit,
            renderer
        );
    }

    @Nullable
    @Override
    public Quaternionf cameraAngle() {
        return this.cameraAngle;
    }

    /**
     * A null scissor area means the preview is clipped only by its own rectangle.
     */
    @Nullable
    @Override
    public ScreenRectangle scissorArea() {
        return this.scissorArea;
    }

    /**
     * Returns the bounds stored at construction rather than recomputing them, so a state built
     * with the canonical constructor keeps whatever bounds it was given.
     */
    @Nullable
    @Override
    public ScreenRectangle bounds() {
        return this.bounds;
    }

    /** The renderer registered with {@link PreviewRenderers} for the entity type while this state renders. */
    @Nullable
    @Override
    public EntityRenderer<?, ?> renderer() {
        return this.renderer;
    }
}
