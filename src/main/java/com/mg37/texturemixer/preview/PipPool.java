package com.mg37.texturemixer.preview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.render.pip.PictureInPictureRenderer;
import net.minecraft.client.gui.render.state.GuiRenderState;
import net.minecraft.client.gui.render.state.pip.PictureInPictureRenderState;

/** Keeps a pool of PIP renderers per preview state class, one for each preview drawn in a frame. */
public final class PipPool {
    private static final Map<Class<?>, List<PictureInPictureRenderer<?>>> POOLS = new HashMap<>();
    private static final Map<Class<?>, Integer> USED = new HashMap<>();

    private PipPool() {}

    public static void newFrame() {
        USED.clear();
    }

    /** Prepares this frame's n-th state of its class on the n-th pooled renderer, creating it as needed. */
    public static boolean prepare(
        final PictureInPictureRenderer<?> base,
        final PictureInPictureRenderState state,
        final GuiRenderState guiState,
        final int guiScale
    ) {
        if (!(base instanceof MobPreviewRenderer) && !(base instanceof ModelPreviewRenderer) && !(base instanceof AuthorHeadRenderer)) return false;

        final int index = USED.merge(state.getClass(), 1, Integer::sum) - 1;
        final List<PictureInPictureRenderer<?>> pool = POOLS.computeIfAbsent(state.getClass(), key -> new ArrayList<>());
        if (pool.isEmpty()) pool.add(base);
        while (pool.size() <= index) pool.add(copy(base));

        pool.get(index).prepare(state, guiState, guiScale);
        return true;
    }

    private static PictureInPictureRenderer<?> copy(final PictureInPictureRenderer<?> base) {
        if (base instanceof MobPreviewRenderer mob) return mob.copy();
        if (base instanceof ModelPreviewRenderer model) return model.copy();

        return ((AuthorHeadRenderer) base).copy();
    }
}
