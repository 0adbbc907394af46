// Stand-in for the Minecraft host: a flying mob's navigation.
package net.minecraft.world.entity.ai.navigation;

public class FlyingPathNavigation extends PathNavigation {}
