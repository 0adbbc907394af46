// Stand-in for the Minecraft host: the mooshroom variants.
package net.minecraft.world.entity.animal;

public class MushroomCow {
	public enum Variant { RED, BROWN }
}
