// Stand-in for the Minecraft host: a dimension type.
package net.minecraft.world.level.dimension;

public class DimensionType {}
