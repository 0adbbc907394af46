// Stand-in for the Minecraft host: the render state of a fox.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.entity.animal.Fox;

public class FoxRenderState extends LivingEntityRenderState {
    public Fox.Variant variant = Fox.Variant.RED;
}
