// Stand-in for the Minecraft host: a zombie, which can be a baby.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Zombie extends Mob {
	private boolean baby;
	public Zombie(EntityType<? extends Zombie> type, Level level) { super(type, level); }
	@Override public boolean isBaby() { return baby; }
	@Override public void setBaby(boolean baby) { this.baby = baby; }
}
