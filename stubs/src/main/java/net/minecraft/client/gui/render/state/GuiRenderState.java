// Stand-in for the Minecraft host: what a GUI frame submitted (PiP states, and the PiP blit lines).
package net.minecraft.client.gui.render.state;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.render.state.pip.PictureInPictureRenderState;

public class GuiRenderState {
    private final List<PictureInPictureRenderState> picturesInPicture = new ArrayList<>();
    /**
     * Blits here are plain text lines rather than the game's blit render states.
     */
    private final List<String> blits = new ArrayList<>();

    public void submitPicturesInPictureState(PictureInPictureRenderState state) { picturesInPicture.add(state); }

    public void forEachPictureInPicture(Consumer<PictureInPictureRenderState> action) { List.copyOf(picturesInPicture).forEach(action); }

    public void submitBlit(String line) { blits.add(line); }

    public List<String> takeBlits() {
        List<String> out = List.copyOf(blits);
        blits.clear();
        return out;
    }

    public void reset() {
        picturesInPicture.clear();
        blits.clear();
    }
}
