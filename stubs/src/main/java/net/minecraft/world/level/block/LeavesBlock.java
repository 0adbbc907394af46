// Stand-in for the Minecraft host: leaves.
package net.minecraft.world.level.block;

public class LeavesBlock extends Block {}
