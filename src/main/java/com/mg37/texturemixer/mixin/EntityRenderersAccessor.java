/*
 * Gives read access to the game's static map of entity renderer providers, keyed by entity type.
 */
package com.mg37.texturemixer.mixin;

import java.util.Map;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.world.entity.EntityType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes the entity renderer providers. */
@Mixin(EntityRenderers.class)
public interface EntityRenderersAccessor {
    @Accessor("PROVIDERS")
    static Map<EntityType<?>, EntityRendererProvider<?>> texturemixer$providers() {
        // Mixin swaps in the field read, so this throw runs only if the accessor was not applied.
        throw new AssertionError();
    }
}
