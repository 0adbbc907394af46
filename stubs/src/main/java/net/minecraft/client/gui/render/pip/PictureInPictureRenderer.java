// Stand-in for the Minecraft host: renders one PiP state "to a texture" and submits its `pip ...` line.
package net.minecraft.client.gui.render.pip;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.stream.Collectors;

import net.minecraft.client.gui.render.state.GuiRenderState;
import net.minecraft.client.gui.render.state.pip.PictureInPictureRenderState;
import net.minecraft.client.renderer.MultiBufferSource;

public abstract class PictureInPictureRenderer<T extends PictureInPictureRenderState> {
    protected final MultiBufferSource.BufferSource bufferSource;

    protected PictureInPictureRenderer(MultiBufferSource.BufferSource bufferSource) { this.bufferSource = bufferSource; }

    @SuppressWarnings("unchecked")
    public void prepare(PictureInPictureRenderState state, GuiRenderState guiRenderState, int guiScale) {
        PoseStack pose = new PoseStack();
        pose.translate((state.x1() - state.x0()) * guiScale / 2.0F, getTranslateY((state.y1() - state.y0()) * guiScale, guiScale), 0.0F);
        float scale = guiScale * state.scale();
        pose.scale(scale, scale, -scale);
        bufferSource.takeBound();
        renderToTexture((T) state, pose);
        bufferSource.endBatch();
        String textures = bufferSource.takeBound().stream().map(Object::toString).collect(Collectors.joining(","));
        // Submits a text line naming the bound textures instead of drawing a rendered texture to
        // the screen as the game does.
        guiRenderState.submitBlit("pip " + getTextureLabel() + " " + state.x0() + " " + state.y0() + " " + state.x1() + " " + state.y1() + " textures=" + textures);
    }

    public abstract Class<T> getRenderStateClass();

    protected abstract void renderToTexture(T state, PoseStack pose);

    protected float getTranslateY(int height, int guiScale) { return height; }

    protected abstract String getTextureLabel();
}
