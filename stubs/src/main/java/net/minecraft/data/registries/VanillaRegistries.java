// Stand-in for the Minecraft host: the vanilla data registries the mod reads.
package net.minecraft.data.registries;

import com.mojang.serialization.Lifecycle;

import java.util.List;

import net.minecraft.core.ClientAsset;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.RegistrationInfo;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.PigVariant;
import net.minecraft.world.entity.variant.ModelAndTexture;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.dimension.BuiltinDimensionTypes;
import net.minecraft.world.level.dimension.DimensionType;

public final class VanillaRegistries {
	/**
	 * Only the overworld type, the plains biome and three pig variants are built, far short of
	 * Minecraft's full set of data registries.
	 */
	public static HolderLookup.Provider createLookup() {
		var dimensionTypes = new MappedRegistry<>(Registries.DIMENSION_TYPE, Lifecycle.stable());
		dimensionTypes.register(BuiltinDimensionTypes.OVERWORLD, new DimensionType(), RegistrationInfo.BUILT_IN);
		var biomes = new MappedRegistry<>(Registries.BIOME, Lifecycle.stable());
		biomes.register(Biomes.PLAINS, new Biome(), RegistrationInfo.BUILT_IN);
		var pigs = new MappedRegistry<>(Registries.PIG_VARIANT, Lifecycle.stable());
		for (var name : List.of("temperate", "warm", "cold")) {
			var model = name.equals("cold") ? PigVariant.ModelType.COLD : PigVariant.ModelType.NORMAL;
			var asset = new ClientAsset(ResourceLocation.withDefaultNamespace("entity/pig/" + name + "_pig"));
			pigs.register(ResourceKey.create(Registries.PIG_VARIANT, ResourceLocation.withDefaultNamespace(name)), new PigVariant(new ModelAndTexture<>(model, asset)), RegistrationInfo.BUILT_IN);
		}
		return new RegistryAccess.ImmutableRegistryAccess(List.of(dimensionTypes, biomes, pigs));
	}
}
