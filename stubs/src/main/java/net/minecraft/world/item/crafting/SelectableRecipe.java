// Stand-in for the Minecraft host: recipes chosen from a list.
package net.minecraft.world.item.crafting;

public interface SelectableRecipe<T> {
	record SingleInputSet<T>() {
		public static <T> SingleInputSet<T> empty() { return new SingleInputSet<>(); }
	}
}
