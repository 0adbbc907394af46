// Stand-in for the Minecraft host: a level's entity lookups.
package net.minecraft.world.level.entity;

import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.util.AbortableIterationConsumer;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

public interface LevelEntityGetter<T> {
	@Nullable T get(int id);
	@Nullable T get(UUID uuid);
	Iterable<T> getAll();
	<U extends T> void get(EntityTypeTest<T, U> test, AbortableIterationConsumer<U> result);
	void get(AABB bounds, Consumer<T> result);
	<U extends T> void get(EntityTypeTest<T, U> test, AABB bounds, AbortableIterationConsumer<U> result);
}
