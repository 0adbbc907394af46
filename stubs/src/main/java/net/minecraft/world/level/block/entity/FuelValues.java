// Stand-in for the Minecraft host: furnace fuel values (none).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.flag.FeatureFlagSet;

public class FuelValues {
	public static class Builder {
		public Builder(HolderLookup.Provider registries, FeatureFlagSet features) {}

		public FuelValues build() { return new FuelValues(); }
	}
}
