// Stand-in for the Minecraft host: something the game reloads with the resources (see ResourceManagerReloadListener).
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {}
