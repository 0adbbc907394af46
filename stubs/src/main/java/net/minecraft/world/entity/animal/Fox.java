// Stand-in for the Minecraft host: a fox; its variant is a component.
package net.minecraft.world.entity.animal;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Fox extends AgeableMob {
	public Fox(EntityType<? extends Fox> type, Level level) {
		super(type, level);
		setComponent(DataComponents.FOX_VARIANT, Variant.RED);
	}

	public Variant getVariant() { return get(DataComponents.FOX_VARIANT); }
	public enum Variant { RED, SNOW }
}
