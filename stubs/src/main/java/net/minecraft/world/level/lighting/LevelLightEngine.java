// Stand-in for the Minecraft host: a level's light engine.
package net.minecraft.world.level.lighting;

import net.minecraft.world.level.chunk.ChunkSource;

public class LevelLightEngine {
	public LevelLightEngine(ChunkSource chunks, boolean blockLight, boolean skyLight) {}
}
