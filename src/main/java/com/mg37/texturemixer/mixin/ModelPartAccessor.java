/*
 * Reads a model part's private cubes and named child parts, letting code walk a whole model tree
 * down to each cube.
 */
package com.mg37.texturemixer.mixin;

import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes ModelPart internals. */
@Mixin(ModelPart.class)
public interface ModelPartAccessor {
    @Accessor("cubes")
    List<ModelPart.Cube> texturemixer$cubes();

    @Accessor("children")
    Map<String, ModelPart> texturemixer$children();
}
