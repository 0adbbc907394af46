/*
 * Mixin accessor interface that lets code cast an EntityRenderDispatcher to this type and read six
 * of its private fields: the item model resolver, map renderer, block render dispatcher, entity
 * model supplier, equipment asset manager and font.
 */
package com.mg37.texturemixer.mixin;

import java.util.function.Supplier;

import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.MapRenderer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.resources.model.EquipmentAssetManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes EntityRenderDispatcher internals. */
@Mixin(EntityRenderDispatcher.class)
public interface EntityRenderDispatcherAccessor {
    @Accessor("itemModelResolver")
    ItemModelResolver texturemixer$itemModelResolver();

    @Accessor("mapRenderer")
    MapRenderer texturemixer$mapRenderer();

    @Accessor("blockRenderDispatcher")
    BlockRenderDispatcher texturemixer$blockRenderDispatcher();

    /**
     * Returns the stored supplier itself, so callers must call get() to obtain the model set.
     */
    @Accessor("entityModels")
    Supplier<EntityModelSet> texturemixer$entityModels();

    @Accessor("equipmentAssets")
    EquipmentAssetManager texturemixer$equipmentAssets();

    @Accessor("font")
    Font texturemixer$font();
}
