// Stand-in for the Minecraft host: a swimming mob's navigation.
package net.minecraft.world.entity.ai.navigation;

public class WaterBoundPathNavigation extends PathNavigation {}
