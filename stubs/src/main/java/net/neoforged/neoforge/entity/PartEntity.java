// Stand-in for the NeoForge host: a part of a multi-part entity.
package net.neoforged.neoforge.entity;

import net.minecraft.world.entity.Entity;

public abstract class PartEntity<T extends Entity> extends Entity {
	public PartEntity(T parent) { super(parent.getType(), parent.level()); }
}
