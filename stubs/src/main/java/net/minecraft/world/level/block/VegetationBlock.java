// Stand-in for the Minecraft host: a plant block.
package net.minecraft.world.level.block;

public class VegetationBlock extends Block {}
