// Stand-in for the Minecraft host: an entity's size.
package net.minecraft.world.entity;

public record EntityDimensions(float width, float height) {}
