// Stand-in for the Minecraft host: entity types.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Fox;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class EntityType<T extends Entity> {
	public static final EntityType<Zombie> ZOMBIE = new EntityType<>(Zombie::new, MobCategory.MONSTER, 0.6F, 1.95F);
	public static final EntityType<Pig> PIG = new EntityType<>(Pig::new, MobCategory.CREATURE, 0.9F, 0.9F);
	public static final EntityType<Fox> FOX = new EntityType<>(Fox::new, MobCategory.CREATURE, 0.6F, 0.7F);
	public static final EntityType<Villager> VILLAGER = new EntityType<>(Villager::new, MobCategory.MISC, 0.6F, 1.95F);
	public static final EntityType<IronGolem> IRON_GOLEM = new EntityType<>(IronGolem::new, MobCategory.MISC, 1.4F, 2.7F);
	public static final EntityType<Player> PLAYER = new EntityType<>((type, level) -> null, MobCategory.MISC, 0.6F, 1.8F);
	private final EntityFactory<T> factory;
	private final MobCategory category;
	private final EntityDimensions dimensions;

	private EntityType(EntityFactory<T> factory, MobCategory category, float width, float height) {
		this.factory = factory;
		this.category = category;
		this.dimensions = new EntityDimensions(width, height);
	}

	public static ResourceLocation getKey(EntityType<?> type) { return BuiltInRegistries.ENTITY_TYPE.getKey(type); }
	/**
	 * The spawn reason is ignored and no feature-flag check is made, whereas Minecraft's create
	 * returns null for types that are not enabled in the level.
	 */
	public @Nullable T create(Level level, EntitySpawnReason reason) { return factory.create(this, level); }
	public EntityDimensions getDimensions() { return dimensions; }
	public MobCategory getCategory() { return category; }

	public interface EntityFactory<T extends Entity> {
		@Nullable T create(EntityType<T> type, Level level);
	}
}
