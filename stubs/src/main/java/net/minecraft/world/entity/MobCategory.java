// Stand-in for the Minecraft host: spawn categories.
package net.minecraft.world.entity;

import java.util.Locale;

public enum MobCategory {
	MONSTER, CREATURE, WATER_CREATURE, WATER_AMBIENT, MISC;
	public String getName() { return name().toLowerCase(Locale.ROOT); }
}
