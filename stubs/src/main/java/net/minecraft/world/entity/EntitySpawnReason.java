// Stand-in for the Minecraft host: why an entity is created.
package net.minecraft.world.entity;

public enum EntitySpawnReason { LOAD }
