// Stand-in for the Minecraft host: an item.
package net.minecraft.world.item;

public class Item {}
