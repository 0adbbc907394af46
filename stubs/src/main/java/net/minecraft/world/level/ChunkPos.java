// Stand-in for the Minecraft host: a chunk position.
package net.minecraft.world.level;

public record ChunkPos(int x, int z) {}
