// Stand-in for the Minecraft host: a block with its one state.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
	/**
	 * Each block has one state with no properties, unlike Minecraft's state definitions.
	 */
	private final BlockState defaultState = new BlockState(this);
	public BlockState defaultBlockState() { return defaultState; }
	public Item asItem() { return BuiltInRegistries.ITEM.stream().filter(item -> item instanceof BlockItem block && block.getBlock() == this).findFirst().orElse(Items.AIR); }
}
