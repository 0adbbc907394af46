// Stand-in for the Minecraft host: a villager (plains, no profession, until set).
package net.minecraft.world.entity.npc;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Villager extends AgeableMob implements VillagerDataHolder {
	private VillagerData data = new VillagerData(BuiltInRegistries.VILLAGER_TYPE.getOrThrow(VillagerType.PLAINS), BuiltInRegistries.VILLAGER_PROFESSION.getOrThrow(VillagerProfession.NONE), 1);
	public Villager(EntityType<? extends Villager> type, Level level) { super(type, level); }
	@Override public VillagerData getVillagerData() { return data; }
	@Override public void setVillagerData(VillagerData data) { this.data = data; }
}
