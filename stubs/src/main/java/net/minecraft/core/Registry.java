// Stand-in for the Minecraft host: a registry, read through its listed holders.
package net.minecraft.core;

import java.util.Iterator;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public interface Registry<T> extends HolderLookup.RegistryLookup<T>, Iterable<T> {
	default Optional<Holder.Reference<T>> get(ResourceLocation id) { return listElements().filter(h -> h.key().location().equals(id)).findFirst(); }
	default Optional<T> getOptional(ResourceLocation id) { return get(id).map(Holder.Reference::value); }
	default boolean containsKey(ResourceLocation id) { return get(id).isPresent(); }
	default Optional<ResourceKey<T>> getResourceKey(T value) { return listElements().filter(h -> h.value() == value).map(Holder.Reference::key).findFirst(); }
	default @Nullable ResourceLocation getKey(T value) { return getResourceKey(value).map(ResourceKey::location).orElse(null); }
	default Stream<T> stream() { return listElements().map(Holder.Reference::value); }
	@Override default Iterator<T> iterator() { return stream().iterator(); }
}
