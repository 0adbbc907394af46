// Stand-in for the Minecraft host: the entity variant component types.
package net.minecraft.core.component;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.animal.CatVariant;
import net.minecraft.world.entity.animal.ChickenVariant;
import net.minecraft.world.entity.animal.CowVariant;
import net.minecraft.world.entity.animal.Fox;
import net.minecraft.world.entity.animal.MushroomCow;
import net.minecraft.world.entity.animal.Parrot;
import net.minecraft.world.entity.animal.PigVariant;
import net.minecraft.world.entity.animal.Rabbit;
import net.minecraft.world.entity.animal.TropicalFish;
import net.minecraft.world.entity.animal.axolotl.Axolotl;
import net.minecraft.world.entity.animal.frog.FrogVariant;
import net.minecraft.world.entity.animal.horse.Llama;
import net.minecraft.world.entity.animal.horse.Variant;
import net.minecraft.world.entity.animal.wolf.WolfVariant;
import net.minecraft.world.item.EitherHolder;

/**
 * Each type is a bare instance with no id or codec, unlike Minecraft's components, which are
 * registered with their codecs.
 */
public final class DataComponents {
	public static final DataComponentType<Holder<PigVariant>> PIG_VARIANT = new DataComponentType<>();
	public static final DataComponentType<Holder<CowVariant>> COW_VARIANT = new DataComponentType<>();
	public static final DataComponentType<EitherHolder<ChickenVariant>> CHICKEN_VARIANT = new DataComponentType<>();
	public static final DataComponentType<Holder<FrogVariant>> FROG_VARIANT = new DataComponentType<>();
	public static final DataComponentType<Holder<CatVariant>> CAT_VARIANT = new DataComponentType<>();
	public static final DataComponentType<Holder<WolfVariant>> WOLF_VARIANT = new DataComponentType<>();
	public static final DataComponentType<Fox.Variant> FOX_VARIANT = new DataComponentType<>();
	public static final DataComponentType<Parrot.Variant> PARROT_VARIANT = new DataComponentType<>();
	public static final DataComponentType<MushroomCow.Variant> MOOSHROOM_VARIANT = new DataComponentType<>();
	public static final DataComponentType<Rabbit.Variant> RABBIT_VARIANT = new DataComponentType<>();
	public static final DataComponentType<Variant> HORSE_VARIANT = new DataComponentType<>();
	public static final DataComponentType<Llama.Variant> LLAMA_VARIANT = new DataComponentType<>();
	public static final DataComponentType<Axolotl.Variant> AXOLOTL_VARIANT = new DataComponentType<>();
	public static final DataComponentType<TropicalFish.Pattern> TROPICAL_FISH_PATTERN = new DataComponentType<>();
}
