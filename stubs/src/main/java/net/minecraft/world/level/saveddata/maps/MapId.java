// Stand-in for the Minecraft host: a map's id.
package net.minecraft.world.level.saveddata.maps;

public record MapId(int id) {}
