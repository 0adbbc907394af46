// Stand-in for the NeoForge host: lets mods add picture-in-picture GUI renderers.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.client.gui.render.pip.PictureInPictureRenderer;
import net.minecraft.client.gui.render.state.pip.PictureInPictureRenderState;
import net.minecraft.client.renderer.MultiBufferSource;
import net.neoforged.bus.api.Event;

public class RegisterPictureInPictureRenderersEvent extends Event {
    private final MultiBufferSource.BufferSource bufferSource;
    private final List<PictureInPictureRenderer<?>> renderers = new ArrayList<>();

    public RegisterPictureInPictureRenderersEvent(MultiBufferSource.BufferSource bufferSource) { this.bufferSource = bufferSource; }

    public <T extends PictureInPictureRenderState> void register(Class<T> stateClass,
            Function<MultiBufferSource.BufferSource, PictureInPictureRenderer<T>> factory) {
        // The state class is ignored, whereas NeoForge keys each renderer by its render-state
        // class.
        renderers.add(factory.apply(bufferSource));
    }

    public List<PictureInPictureRenderer<?>> renderers() { return renderers; }
}
