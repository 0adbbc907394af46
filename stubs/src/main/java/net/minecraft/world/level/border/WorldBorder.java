// Stand-in for the Minecraft host: a world border.
package net.minecraft.world.level.border;

public class WorldBorder {}
