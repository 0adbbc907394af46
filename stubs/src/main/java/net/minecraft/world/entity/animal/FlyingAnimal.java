// Stand-in for the Minecraft host: a flying animal.
package net.minecraft.world.entity.animal;

public interface FlyingAnimal {}
