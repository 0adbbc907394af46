// Stand-in for the Minecraft host: draws a frame's picture-in-picture states with their renderers.
package net.minecraft.client.gui.render;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.render.pip.PictureInPictureRenderer;
import net.minecraft.client.gui.render.state.GuiRenderState;
import net.minecraft.client.gui.render.state.pip.PictureInPictureRenderState;
import net.minecraft.client.renderer.MultiBufferSource;

public class GuiRenderer {
    /**
     * The scale is fixed at 2 here, while the game takes it from its window.
     */
    private static final int GUI_SCALE = 2;
    final GuiRenderState renderState;
    private final Map<Class<? extends PictureInPictureRenderState>, PictureInPictureRenderer<?>> pictureInPictureRenderers = new HashMap<>();

    public GuiRenderer(GuiRenderState renderState, MultiBufferSource.BufferSource bufferSource, List<PictureInPictureRenderer<?>> renderers) {
        this.renderState = renderState;
        renderers.forEach(renderer -> pictureInPictureRenderers.put(renderer.getRenderStateClass(), renderer));
    }

    /**
     * Unlike the game's render, this draws nothing and returns only the blit lines that the PiP
     * renderers submitted during this call.
     */
    public List<String> render() {
        renderState.takeBlits();
        preparePictureInPicture();
        return renderState.takeBlits();
    }

    private void preparePictureInPicture() { renderState.forEachPictureInPicture(state -> preparePictureInPictureState(state, GUI_SCALE)); }

    private <T extends PictureInPictureRenderState> void preparePictureInPictureState(T state, int guiScale) {
        PictureInPictureRenderer<?> renderer = pictureInPictureRenderers.get(state.getClass());
        if (renderer != null) renderer.prepare(state, renderState, guiScale);
    }
}
