// Stand-in for the Minecraft host: the vanilla blocks (ids from the constant names).
package net.minecraft.world.level.block;

public final class Blocks {
	public static final Block AIR = new Block();
	public static final Block STONE = new Block();
	public static final Block GRASS_BLOCK = new Block();
	public static final Block OAK_LOG = new Block();
	public static final Block OAK_LEAVES = new LeavesBlock();
	public static final Block CHEST = new Block();
	public static final Block DANDELION = new VegetationBlock();
}
