/*
 * Draws an author head for the GUI's picture-in-picture rendering. renderToTexture sets
 * entity-in-UI lighting, turns and lifts the pose from the state, and passes the mesh's quads to
 * ModelPreviewRenderer.draw with this renderer's buffer source. getTranslateY puts the origin
 * halfway down the texture.
 */
package com.mg37.texturemixer.preview;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.render.pip.PictureInPictureRenderer;
import net.minecraft.client.renderer.MultiBufferSource;

/** Renders the author head of an {@link AuthorHeadRenderState}, lifted by its hop. */
public class AuthorHeadRenderer extends PictureInPictureRenderer<AuthorHeadRenderState> {
    public AuthorHeadRenderer(final MultiBufferSource.BufferSource bufferSource) {
        super(bufferSource);
    }

    /** A new renderer sharing this one's buffer source. */
    public AuthorHeadRenderer copy() {
        return new AuthorHeadRenderer(this.bufferSource);
    }

    @Override
    public Class<AuthorHeadRenderState> getRenderStateClass() {
        return AuthorHeadRenderState.class;
    }

    @Override
    protected void renderToTexture(final AuthorHeadRenderState state, final PoseStack pose) {
        Minecraft.getInstance().gameRenderer.getLighting().setupFor(Lighting.Entry.ENTITY_IN_UI);

        // A 180° turn about z flips both x and y of the y-up mesh before the remaining steps
        // apply.
        pose.mulPose(Axis.ZP.rotationDegrees(180.0f));
        // The hop is divided by scale, so hop 6 at scale 24 moves 0.25 units. The lift comes
        // before pitch and yaw, so it is not turned with the head.
        pose.translate(0.0f, state.hop() / state.scale(), 0.0f);
        pose.mulPose(Axis.XP.rotationDegrees(state.pitch()));
        pose.mulPose(Axis.YP.rotationDegrees(state.yaw()));

        ModelPreviewRenderer.draw(state.head().quads(), pose, this.bufferSource);
    }

    @Override
    protected float getTranslateY(final int height, final int guiScale) {
        // The mesh is centred on the origin, so placing the origin at half the height centres the
        // head vertically.
        return height / 2.0f;
    }

    @Override
    protected String getTextureLabel() {
        return "texturemixer author head";
    }
}
