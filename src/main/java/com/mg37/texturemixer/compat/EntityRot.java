package com.mg37.texturemixer.compat;

import net.minecraft.world.entity.Entity;

/** Entity position and rotation setters. */
public final class EntityRot {
    private EntityRot() {}

    /** Makes the previous position and rotation equal the current ones, so nothing interpolates. */
    public static void setOldPosAndRot(final Entity entity) {
        entity.setOldPosAndRot();
    }

    public static void setYRot(final Entity entity, final float yRot) {
        entity.setYRot(yRot);
    }

    public static void setXRot(final Entity entity, final float xRot) {
        entity.setXRot(xRot);
    }
}
