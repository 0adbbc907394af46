// Stand-in for the Minecraft host: villager type keys.
package net.minecraft.world.entity.npc;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class VillagerType {
	public static final ResourceKey<VillagerType> PLAINS = ResourceKey.create(Registries.VILLAGER_TYPE, ResourceLocation.withDefaultNamespace("plains"));
}
