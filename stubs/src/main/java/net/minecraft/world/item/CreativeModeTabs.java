// Stand-in for the Minecraft host: the creative tabs, in vanilla order.
package net.minecraft.world.item;

import java.util.Arrays;
import java.util.List;

import net.minecraft.network.chat.Component;

public final class CreativeModeTabs {
	/**
	 * Five tabs with a few items each, far fewer than Minecraft's.
	 */
	private static final List<CreativeModeTab> TABS = List.of(
		tab("buildingBlocks", Items.STONE, Items.OAK_LOG),
		tab("natural", Items.GRASS_BLOCK, Items.STONE, Items.OAK_LOG, Items.OAK_LEAVES, Items.DANDELION),
		tab("functional", Items.CHEST),
		tab("combat", Items.DIAMOND_SWORD),
		tab("spawnEggs", Items.IRON_GOLEM_SPAWN_EGG, Items.FOX_SPAWN_EGG, Items.PIG_SPAWN_EGG, Items.VILLAGER_SPAWN_EGG, Items.ZOMBIE_SPAWN_EGG));

	public static List<CreativeModeTab> allTabs() { return TABS; }

	private static CreativeModeTab tab(String name, Item... items) {
		return new CreativeModeTab(Component.translatable("itemGroup." + name), Arrays.stream(items).map(ItemStack::new).toList());
	}
}
