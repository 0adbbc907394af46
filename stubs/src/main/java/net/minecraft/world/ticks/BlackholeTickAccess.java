// Stand-in for the Minecraft host: tick access that drops everything.
package net.minecraft.world.ticks;

public final class BlackholeTickAccess {
	public static <T> LevelTickAccess<T> emptyLevelList() { return new LevelTickAccess<>() {}; }
}
