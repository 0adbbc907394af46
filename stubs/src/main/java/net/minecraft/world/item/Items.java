// Stand-in for the Minecraft host: the vanilla items (ids from the constant names).
package net.minecraft.world.item;

import net.minecraft.world.level.block.Blocks;

public final class Items {
	public static final Item AIR = new Item();
	public static final Item STONE = new BlockItem(Blocks.STONE);
	public static final Item GRASS_BLOCK = new BlockItem(Blocks.GRASS_BLOCK);
	public static final Item OAK_LOG = new BlockItem(Blocks.OAK_LOG);
	public static final Item OAK_LEAVES = new BlockItem(Blocks.OAK_LEAVES);
	public static final Item CHEST = new BlockItem(Blocks.CHEST);
	public static final Item DANDELION = new BlockItem(Blocks.DANDELION);
	public static final Item DIAMOND_SWORD = new Item();
	/**
	 * These are plain items, whereas Minecraft's spawn eggs are SpawnEggItem instances tied to an
	 * entity type.
	 */
	public static final Item ZOMBIE_SPAWN_EGG = new Item();
	public static final Item PIG_SPAWN_EGG = new Item();
	public static final Item FOX_SPAWN_EGG = new Item();
	public static final Item VILLAGER_SPAWN_EGG = new Item();
	public static final Item IRON_GOLEM_SPAWN_EGG = new Item();
}
