// Stand-in for the Minecraft host: an entity class filter.
package net.minecraft.world.level.entity;

public interface EntityTypeTest<B, T extends B> {}
