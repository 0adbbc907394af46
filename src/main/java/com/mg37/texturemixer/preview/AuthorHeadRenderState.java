/*
 * Carries everything one author-head frame needs: the mesh, its yaw and pitch, the lift, the
 * screen rectangle from x0,y0 to x1,y1 and a scale. It also holds the scissor and bounds
 * rectangles that PictureInPictureRenderState asks for.
 */
package com.mg37.texturemixer.preview;

import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.render.state.pip.PictureInPictureRenderState;

import org.jetbrains.annotations.Nullable;

/**
 * One rendered frame of the author head.
 *
 * @param hop how far the head is lifted, in GUI pixels.
 */
public record AuthorHeadRenderState(
    AuthorHeadMesh head,
    float yaw,
    float pitch,
    float hop,
    int x0,
    int y0,
    int x1,
    int y1,
    float scale,
    @Nullable ScreenRectangle scissorArea,
    @Nullable ScreenRectangle bounds
) implements PictureInPictureRenderState {
    public AuthorHeadRenderState(
        final AuthorHeadMesh head,
        final float yaw,
        final float pitch,
        final float hop,
        final int x0,
        final int y0,
        final int x1,
        final int y1,
        final float scale
    ) {
        // Short form: no scissor, and bounds computed by getBounds from the rectangle with no
        // scissor either.
        this(head, yaw, pitch, hop, x0, y0, x1, y1, scale, null, PictureInPictureRenderState.getBounds(x0, y0, x1, y1, null));
    }

    /**
     * These explicit overrides return the record's stored rectangles unchanged.
     */
    @Nullable
    @Override
    public ScreenRectangle scissorArea() {
        return this.scissorArea;
    }

    @Nullable
    @Override
    public ScreenRectangle bounds() {
        return this.bounds;
    }
}
