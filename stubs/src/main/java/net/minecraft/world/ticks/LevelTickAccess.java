// Stand-in for the Minecraft host: scheduled ticks of a level.
package net.minecraft.world.ticks;

public interface LevelTickAccess<T> {}
