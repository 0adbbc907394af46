// Stand-in for the Minecraft host: a block position.
package net.minecraft.core;

/**
 * Compares by identity; Minecraft's BlockPos compares coordinates.
 */
public class BlockPos {
	protected int x, y, z;
	public BlockPos(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }
	public int getX() { return x; }
	public int getY() { return y; }
	public int getZ() { return z; }
	public BlockPos below() { return new BlockPos(x, y - 1, z); }
	public MutableBlockPos mutable() { return new MutableBlockPos(x, y, z); }

	public static class MutableBlockPos extends BlockPos {
		public MutableBlockPos(int x, int y, int z) { super(x, y, z); }

		public MutableBlockPos move(Direction d) { x += d.getStepX(); y += d.getStepY(); z += d.getStepZ(); return this; }
	}
}
