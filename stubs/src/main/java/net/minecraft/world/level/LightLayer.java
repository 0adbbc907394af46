// Stand-in for the Minecraft host: the light layers.
package net.minecraft.world.level;

public enum LightLayer { SKY, BLOCK }
