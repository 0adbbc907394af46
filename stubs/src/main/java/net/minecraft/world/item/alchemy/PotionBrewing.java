// Stand-in for the Minecraft host: brewing recipes (none).
package net.minecraft.world.item.alchemy;

public class PotionBrewing {
	public static final PotionBrewing EMPTY = new PotionBrewing();
}
