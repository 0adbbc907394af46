// Stand-in for the Minecraft host: a set of recipe ingredients.
package net.minecraft.world.item.crafting;

public class RecipePropertySet {
	public static final RecipePropertySet EMPTY = new RecipePropertySet();
}
