// Stand-in for the Minecraft host: the built-in registries, from the content classes' constants (name = id; a key constant gets a fresh value).
package net.minecraft.core.registries;

import com.mojang.serialization.Lifecycle;

import java.util.Locale;
import java.util.function.Supplier;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.RegistrationInfo;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Only five registries, filled from each class's public constants, where Minecraft's holds many
 * more and fills them by registration.
 */
public final class BuiltInRegistries {
	public static final Registry<Block> BLOCK = of(Registries.BLOCK, Blocks.class, null);
	public static final Registry<Item> ITEM = of(Registries.ITEM, Items.class, null);
	public static final Registry<EntityType<?>> ENTITY_TYPE = of(Registries.ENTITY_TYPE, EntityType.class, null);
	public static final Registry<VillagerType> VILLAGER_TYPE = of(Registries.VILLAGER_TYPE, VillagerType.class, VillagerType::new);
	public static final Registry<VillagerProfession> VILLAGER_PROFESSION = of(Registries.VILLAGER_PROFESSION, VillagerProfession.class, VillagerProfession::new);
	public static final Registry<? extends Registry<?>> REGISTRY = root(BLOCK, ITEM, ENTITY_TYPE, VILLAGER_TYPE, VILLAGER_PROFESSION);

	@SuppressWarnings("unchecked")
	private static <T> Registry<T> of(ResourceKey<Registry<T>> key, Class<?> constants, Supplier<T> fresh) {
		var registry = new MappedRegistry<T>(key, Lifecycle.stable());
		try {
			for (var field : constants.getFields()) {
				Object value = field.get(null);
				if (value instanceof ResourceKey<?> id) registry.register((ResourceKey<T>) id, fresh.get(), RegistrationInfo.BUILT_IN);
				else registry.register(ResourceKey.create(key, ResourceLocation.withDefaultNamespace(field.getName().toLowerCase(Locale.ROOT))), (T) value, RegistrationInfo.BUILT_IN);
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return registry.freeze();
	}

	private static Registry<Registry<?>> root(Registry<?>... registries) {
		var root = new MappedRegistry<Registry<?>>(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("root")), Lifecycle.stable());
		for (var registry : registries) root.register(ResourceKey.create(root.key(), registry.key().location()), registry, RegistrationInfo.BUILT_IN);
		return root;
	}
}
