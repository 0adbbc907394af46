// Stand-in for the Minecraft host: a biome.
package net.minecraft.world.level.biome;

public class Biome {}
