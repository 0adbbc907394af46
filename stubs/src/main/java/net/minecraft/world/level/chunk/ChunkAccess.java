// Stand-in for the Minecraft host: a chunk.
package net.minecraft.world.level.chunk;

public abstract class ChunkAccess {}
