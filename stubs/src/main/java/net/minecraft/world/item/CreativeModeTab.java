// Stand-in for the Minecraft host: a creative inventory tab with its items.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.network.chat.Component;

public class CreativeModeTab {
	private final Component displayName;
	private final List<ItemStack> displayItems;
	public CreativeModeTab(Component displayName, List<ItemStack> displayItems) { this.displayName = displayName; this.displayItems = displayItems; }
	public Component getDisplayName() { return displayName; }
	/**
	 * Always CATEGORY, whereas Minecraft also has search, inventory and hotbar tab types.
	 */
	public Type getType() { return Type.CATEGORY; }
	public boolean contains(ItemStack stack) { return displayItems.stream().anyMatch(item -> item.getItem() == stack.getItem()); }
	public enum Type { CATEGORY }
}
