// Stand-in for the Minecraft host: a level's chunk provider.
package net.minecraft.world.level.chunk;

import java.util.function.BooleanSupplier;

import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.lighting.LevelLightEngine;

import org.jetbrains.annotations.Nullable;

public abstract class ChunkSource {
	public abstract @Nullable ChunkAccess getChunk(int x, int z, ChunkStatus status, boolean load);
	public abstract void tick(BooleanSupplier hasTimeLeft, boolean tickChunks);
	public abstract String gatherStats();
	public abstract int getLoadedChunksCount();
	public abstract LevelLightEngine getLightEngine();
	public abstract BlockGetter getLevel();
}
