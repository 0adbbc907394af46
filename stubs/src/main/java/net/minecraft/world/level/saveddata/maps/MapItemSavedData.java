// Stand-in for the Minecraft host: a map's data.
package net.minecraft.world.level.saveddata.maps;

public class MapItemSavedData {}
