// Stand-in for the Minecraft host: a level's properties.
package net.minecraft.world.level.storage;

public interface WritableLevelData {}
