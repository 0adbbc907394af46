// Stand-in for the Minecraft host: a pig; its variant (a pig_variant holder) is a component.
package net.minecraft.world.entity.animal;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Pig extends AgeableMob {
	public Pig(EntityType<? extends Pig> type, Level level) {
		super(type, level);
		setComponent(DataComponents.PIG_VARIANT, level.registryAccess().lookupOrThrow(Registries.PIG_VARIANT).listElements().findFirst().orElseThrow());
	}

	public Holder<PigVariant> getVariant() { return get(DataComponents.PIG_VARIANT); }
}
