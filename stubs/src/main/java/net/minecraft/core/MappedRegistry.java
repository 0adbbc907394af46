// Stand-in for the Minecraft host: a registry holding its entries in registration order.
package net.minecraft.core;

import com.mojang.serialization.Lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;

public class MappedRegistry<T> implements Registry<T> {
	private final ResourceKey<? extends Registry<T>> key;
	private final List<Holder.Reference<T>> entries = new ArrayList<>();
	public MappedRegistry(ResourceKey<? extends Registry<T>> key, Lifecycle lifecycle) { this.key = key; }

	/**
	 * Appends duplicate keys, even after freeze; Minecraft refuses both with an exception.
	 */
	public Holder.Reference<T> register(ResourceKey<T> key, T value, RegistrationInfo info) {
		var holder = new Holder.Reference<>(key, value);
		entries.add(holder);
		return holder;
	}

	public Registry<T> freeze() { return this; }
	@Override public ResourceKey<? extends Registry<T>> key() { return key; }
	@Override public Stream<Holder.Reference<T>> listElements() { return List.copyOf(entries).stream(); }
}
