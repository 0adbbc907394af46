// Stand-in for the Minecraft host: a living entity.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
	public final WalkAnimationState walkAnimation = new WalkAnimationState();
	public float yBodyRot, yBodyRotO, yHeadRot, yHeadRotO;
	protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) { super(type, level); }
	public boolean isBaby() { return false; }
	/**
	 * Scale here depends only on isBaby; the game's LivingEntity derives it from the scale
	 * attribute.
	 */
	public float getScale() { return isBaby() ? 0.5F : 1.0F; }
}
