// Stand-in for the Minecraft host: the horse variants.
package net.minecraft.world.entity.animal.horse;

public enum Variant { WHITE, CREAMY }
