// Stand-in for the Minecraft host: game difficulty.
package net.minecraft.world;

public enum Difficulty { NORMAL }
