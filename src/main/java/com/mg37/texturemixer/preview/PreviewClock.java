package com.mg37.texturemixer.preview;

import net.minecraft.Util;

/** Game-tick time for previews, taken from the wall clock so it runs in menus too. */
public final class PreviewClock {
    private static final long MILLIS_PER_TICK = 50L;

    private PreviewClock() {}

    public static int ticks() {
        return (int) (Util.getMillis() / MILLIS_PER_TICK);
    }

    /** The fraction of the current tick that has passed. */
    public static float partialTick() {
        return (Util.getMillis() % MILLIS_PER_TICK) / (float) MILLIS_PER_TICK;
    }
}
