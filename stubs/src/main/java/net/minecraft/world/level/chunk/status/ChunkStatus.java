// Stand-in for the Minecraft host: a chunk's generation status.
package net.minecraft.world.level.chunk.status;

public class ChunkStatus {}
