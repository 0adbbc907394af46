// Stand-in for the Minecraft host: registry lookups.
package net.minecraft.core;

import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;

public interface HolderLookup<T> {
	interface Provider {
		Stream<RegistryLookup<?>> listRegistries();

		@SuppressWarnings("unchecked")
		default <T> RegistryLookup<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
			// A missing registry throws NoSuchElementException here, where Minecraft throws
			// IllegalStateException.
			return (RegistryLookup<T>) listRegistries().filter(r -> r.key().equals(key)).findFirst().orElseThrow();
		}
	}

	interface RegistryLookup<T> {
		ResourceKey<? extends Registry<T>> key();

		Stream<Holder.Reference<T>> listElements();

		default Holder.Reference<T> getOrThrow(ResourceKey<T> key) {
			return listElements().filter(h -> h.key().equals(key)).findFirst().orElseThrow(() -> new IllegalStateException("Missing " + key));
		}
	}
}
