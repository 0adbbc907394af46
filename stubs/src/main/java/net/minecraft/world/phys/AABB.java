// Stand-in for the Minecraft host: an axis-aligned box.
package net.minecraft.world.phys;

public class AABB {}
