// Stand-in for the Minecraft host: a parrot and its variants.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.Mob;

public class Parrot extends Mob {
	Parrot() { super(null, null); }
	public enum Variant { RED_BLUE, BLUE, GREEN, YELLOW_BLUE, GRAY }
}
