// Stand-in for the Minecraft host: a set of registries looked up by key.
package net.minecraft.core;

import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
	@SuppressWarnings("unchecked")
	default <E> Optional<Registry<E>> lookup(ResourceKey<? extends Registry<? extends E>> key) {
		return listRegistries().filter(r -> r.key().equals(key)).map(r -> (Registry<E>) r).findFirst();
	}

	@Override default <E> Registry<E> lookupOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
		return this.<E>lookup(key).orElseThrow(() -> new IllegalStateException("Missing registry " + key));
	}

	interface Frozen extends RegistryAccess {}

	record ImmutableRegistryAccess(List<? extends Registry<?>> registries) implements Frozen {
		@Override public Stream<HolderLookup.RegistryLookup<?>> listRegistries() { return registries.stream().map(r -> r); }

		public Frozen freeze() { return this; }
	}
}
