// Stand-in for the Minecraft host: a set of feature flags.
package net.minecraft.world.flag;

public final class FeatureFlagSet {}
