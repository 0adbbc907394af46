// Stand-in for the Minecraft host: the fluids (only the empty one).
package net.minecraft.world.level.material;

public final class Fluids {
	public static final Fluid EMPTY = new Fluid();
}
