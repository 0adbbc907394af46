// Stand-in for the Minecraft host: a pack known by both sides.
package net.minecraft.server.packs.repository;

public record KnownPack(String namespace, String id, String version) {}
