// Stand-in for the Minecraft host: a data-driven variant (no values in the stand-in).
package net.minecraft.world.entity.animal.frog;

public class FrogVariant {}
