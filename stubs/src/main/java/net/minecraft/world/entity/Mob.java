// Stand-in for the Minecraft host: a mob (no AI runs in the stand-in).
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
	private final PathNavigation navigation = new PathNavigation();
	protected Mob(EntityType<? extends Mob> type, Level level) { super(type, level); }
	public void setNoAi(boolean noAi) {}
	public void setBaby(boolean baby) {}
	public PathNavigation getNavigation() { return navigation; }
}
