// Stand-in for the Minecraft host: a fluid.
package net.minecraft.world.level.material;

public class Fluid {
	private final FluidState defaultState = new FluidState();
	public FluidState defaultFluidState() { return defaultState; }
}
