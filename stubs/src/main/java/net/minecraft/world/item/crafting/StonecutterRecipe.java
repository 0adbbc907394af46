// Stand-in for the Minecraft host: a stonecutter recipe.
package net.minecraft.world.item.crafting;

public class StonecutterRecipe {}
