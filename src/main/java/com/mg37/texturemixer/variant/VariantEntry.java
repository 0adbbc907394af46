package com.mg37.texturemixer.variant;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

import org.jetbrains.annotations.Nullable;

/**
 * One look of a mob as the previews show it.
 *
 * @param key          identifies the look in preview caches.
 * @param entityType   the mob, or null when no entity type draws this texture.
 * @param texture      the vanilla texture the renderer uses for this look.
 * @param relativePath the texture's path under {@code textures/entity/}, without {@code .png}.
 */
public record VariantEntry(String key, @Nullable EntityType<?> entityType, ResourceLocation texture, String relativePath) {
    @Nullable
    @Override
    public EntityType<?> entityType() {
        return this.entityType;
    }
}
