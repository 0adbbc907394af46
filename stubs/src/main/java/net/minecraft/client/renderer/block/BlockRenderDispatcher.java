// Stand-in for the Minecraft host: the block renderer (a shell).
package net.minecraft.client.renderer.block;

public class BlockRenderDispatcher {}
