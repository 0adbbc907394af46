/*
 * Holds one frame of the item model preview: a list of quads, yaw, pitch and roll angles, the
 * screen rectangle and scale, and scissor and bounds. Each RenderQuad pairs a texture and a
 * translucency flag with flat position and uv arrays, a normal, a tint and a cull flag. Records
 * keep those arrays by reference, so changing one after construction changes the quad.
 */
package com.mg37.texturemixer.preview;

import java.util.List;

import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.render.state.pip.PictureInPictureRenderState;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/** One rendered frame of the item model preview. */
public record ModelPreviewRenderState(
    List<ModelPreviewRenderState.RenderQuad> quads,
    float yaw,
    float pitch,
    float roll,
    int x0,
    int y0,
    int x1,
    int y1,
    float scale,
    @Nullable ScreenRectangle scissorArea,
    @Nullable ScreenRectangle bounds
) implements PictureInPictureRenderState {
    /**
     * Never scissored: passes null as the scissor area, so the bounds equal the rectangle from
     * x0,y0 to x1,y1.
     */
    public ModelPreviewRenderState(
        final List<RenderQuad> quads,
        final float yaw,
        final float pitch,
        final float roll,
        final int x0,
        final int y0,
        final int x1,
        final int y1,
        final float scale
    ) {
        this(quads, yaw, pitch, roll, x0, y0, x1, y1, scale, null, PictureInPictureRenderState.getBounds(x0, y0, x1, y1, null));
    }

    /**
     * Always null when the short constructor is used; only the canonical constructor can set a
     * scissor.
     */
    @Nullable
    @Override
    public ScreenRectangle scissorArea() {
        return this.scissorArea;
    }

    /**
     * Explicit so the interface method is marked nullable, matching the record component.
     */
    @Nullable
    @Override
    public ScreenRectangle bounds() {
        return this.bounds;
    }

    /**
     * @param normal the face normal.
     * @param color  the tint color.
     * @param cull   whether back faces are hidden.
     */
    public record RenderQuad(
        ResourceLocation texture,
        boolean translucent,
        float[] positions,
        float[] uvs,
        Vector3f normal,
        int color,
        boolean cull
    ) {
    }
}
