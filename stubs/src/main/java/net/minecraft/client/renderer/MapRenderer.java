// Stand-in for the Minecraft host: the map renderer (a shell).
package net.minecraft.client.renderer;

public class MapRenderer {}
