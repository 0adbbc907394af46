// Stand-in for the Minecraft host: a level's tick rate.
package net.minecraft.world;

public class TickRateManager {}
