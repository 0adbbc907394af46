// Stand-in for the Minecraft host: an entity with villager data.
package net.minecraft.world.entity.npc;

public interface VillagerDataHolder {
	VillagerData getVillagerData();
	void setVillagerData(VillagerData data);
}
