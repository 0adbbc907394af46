// Stand-in for the Minecraft host: a block state; entities stand on all but air and plants.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.VegetationBlock;

public class BlockState {
	private final Block block;
	public BlockState(Block block) { this.block = block; }
	/**
	 * Unlike Minecraft, ignores collision shape.
	 */
	public boolean entityCanStandOn(BlockGetter level, BlockPos pos, Entity entity) { return block != Blocks.AIR && !(block instanceof VegetationBlock); }
}
