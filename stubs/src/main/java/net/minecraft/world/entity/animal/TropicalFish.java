// Stand-in for the Minecraft host: the tropical fish patterns.
package net.minecraft.world.entity.animal;

public class TropicalFish {
	public enum Pattern { KOB }
}
