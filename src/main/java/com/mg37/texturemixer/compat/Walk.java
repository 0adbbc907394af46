package com.mg37.texturemixer.compat;

import net.minecraft.world.entity.LivingEntity;

/** Drives a preview entity's walk animation without moving it. */
public final class Walk {
    private Walk() {}

    /** One tick of walking at {@code speed}. */
    public static void step(final LivingEntity living, final float speed) {
        living.walkAnimation.update(speed, 0.4F, 1.0F);
    }
}
