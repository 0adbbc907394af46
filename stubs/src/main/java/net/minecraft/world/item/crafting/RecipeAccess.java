// Stand-in for the Minecraft host: a level's recipes.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceKey;

public interface RecipeAccess {
	RecipePropertySet propertySet(ResourceKey<RecipePropertySet> key);
	SelectableRecipe.SingleInputSet<StonecutterRecipe> stonecutterRecipes();
}
