/*
 * Gives outside code a setter for Entity's private wasTouchingWater field, generated by Mixin's
 * accessor support.
 */
package com.mg37.texturemixer.mixin;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes Entity internals. */
@Mixin(Entity.class)
public interface EntityAccessor {
    @Accessor("wasTouchingWater")
    void texturemixer$setWasTouchingWater(boolean wasTouchingWater);
}
