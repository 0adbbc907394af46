// Stand-in for the Minecraft host: the rabbit variants.
package net.minecraft.world.entity.animal;

public class Rabbit {
	public enum Variant { BROWN, WHITE }
}
