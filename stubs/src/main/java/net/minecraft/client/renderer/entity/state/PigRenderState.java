// Stand-in for the Minecraft host: the render state of a pig.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.entity.animal.PigVariant;

import org.jetbrains.annotations.Nullable;

public class PigRenderState extends LivingEntityRenderState {
    public @Nullable PigVariant variant;
}
