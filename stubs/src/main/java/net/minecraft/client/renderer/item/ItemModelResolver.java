// Stand-in for the Minecraft host: the item model resolver (a shell).
package net.minecraft.client.renderer.item;

public class ItemModelResolver {}
