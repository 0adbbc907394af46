// Stand-in for the Minecraft host: a plant block class.
package net.minecraft.world.level.block;

public class CocoaBlock extends Block {}
