// Stand-in for the Minecraft host: a mob's path navigation.
package net.minecraft.world.entity.ai.navigation;

public class PathNavigation {}
