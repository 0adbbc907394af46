// Stand-in for the Minecraft host: a plant block class.
package net.minecraft.world.level.block;

public class BaseCoralPlantTypeBlock extends Block {}
