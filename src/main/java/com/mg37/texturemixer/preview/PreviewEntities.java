/*
 * Builds and caches client-side entities that show a texture variant in 3D, and answers questions
 * about them. get creates an entity of the entry's type in the client world or in PreviewLevel,
 * then create freezes its AI, zeroes its rotations and sets its ground and water state.
 * matchVariant then applies villager data and tries variant components until the renderer's
 * texture equals the entry's texture. Results are cached per entry key and baby flag, and the
 * cache is reset when the level changes. Types that throw are recorded in BROKEN and return null
 * from then on.
 */
package com.mg37.texturemixer.preview;

import com.mg37.texturemixer.TextureMixer;
import com.mg37.texturemixer.compat.EntityRot;
import com.mg37.texturemixer.mixin.EntityAccessor;
import com.mg37.texturemixer.util.Ids;
import com.mg37.texturemixer.variant.VariantEntry;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.WaterBoundPathNavigation;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.entity.animal.FlyingAnimal;
import net.minecraft.world.entity.animal.Fox;
import net.minecraft.world.entity.animal.MushroomCow;
import net.minecraft.world.entity.animal.Parrot;
import net.minecraft.world.entity.animal.Rabbit;
import net.minecraft.world.entity.animal.TropicalFish;
import net.minecraft.world.entity.animal.allay.Allay;
import net.minecraft.world.entity.animal.axolotl.Axolotl;
import net.minecraft.world.entity.animal.horse.Llama;
import net.minecraft.world.entity.animal.horse.Variant;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.npc.VillagerData;
import net.minecraft.world.entity.npc.VillagerDataHolder;
import net.minecraft.world.item.EitherHolder;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public final class PreviewEntities {

    /**
     * Keyed by entry key, plus "|baby" for baby entities. A failed creation is stored as null, so
     * it is not retried until the cache is cleared.
     */
    private static final Map<String, Entity> CACHE = new HashMap<>();
    /**
     * Keyed by entry key only. It is cleared together with CACHE because its answers come from the
     * cached entities.
     */
    private static final Map<String, Boolean> MAIN_TEXTURE = new HashMap<>();
    /**
     * Never emptied, not even by clear(), so a failed type stays out of 3D preview for the rest of
     * the session.
     */
    private static final Set<EntityType<?>> BROKEN = new HashSet<>();
    /**
     * Per type, and kept across level changes and clear().
     */
    private static final Map<EntityType<?>, Boolean> CAN_BE_BABY = new HashMap<>();
    /**
     * The level the caches were filled against. It is compared by identity in get.
     */
    @Nullable
    private static Level cachedLevel;

    private PreviewEntities() {}

    @Nullable
    private static Level level() {
        Minecraft minecraft = Minecraft.getInstance();
        return minecraft.level != null ? minecraft.level : PreviewLevel.get();
    }

    /** True while no client level exists and the preview level is still loading. */
    public static boolean isWaitingForLevel() {
        return Minecraft.getInstance().level == null && PreviewLevel.isLoading();
    }

    @Nullable
    public static Entity get(VariantEntry entry) {
        return get(entry, false);
    }

    @Nullable
    public static Entity get(VariantEntry entry, boolean baby) {
        EntityType<?> type = entry.entityType();
        if (type == null || BROKEN.contains(type)) {
            return null;
        }

        Level level = level();
        if (level == null) {
            return null;
        }

        // A new level object (for example, joining another world) invalidates entities bound to
        // the old one.
        if (cachedLevel != level) {
            CACHE.clear();
            MAIN_TEXTURE.clear();
            cachedLevel = level;
        }

        // For example, key "pig/cold" with baby set becomes "pig/cold|baby", so adult and baby
        // entities are cached apart.
        String cacheKey = entry.key() + (baby ? "|baby" : "");
        // containsKey is used rather than a null check on get, so a null result from create stays
        // cached instead of being rebuilt on every call.
        if (!CACHE.containsKey(cacheKey)) {
            CACHE.put(cacheKey, create(entry, type, level, baby));
        }

        return CACHE.get(cacheKey);
    }

    /** Move the preview entity to the player's position, dropped onto the ground below. */
    public static void placeNearPlayer(Entity entity) {
        // Only entities in the player's world are moved; preview-level entities stay where they
        // are. The scan goes down at most 64 blocks and stops at the level's minimum Y. For
        // example, a player standing on a block at y=69 keeps y=70, while a player falling 10
        // blocks above the floor gets y set to the floor's top.
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || entity.level() != minecraft.level) {
            return;
        }

        Level level = minecraft.level;
        BlockPos.MutableBlockPos position = minecraft.player.blockPosition().mutable();
        int floor = level.getMinY();

        for (int i = 0; i < 64 && position.getY() > floor; i++) {
            BlockPos below = position.below();
            if (level.getBlockState(below).entityCanStandOn(level, below, entity)) {
                break;
            }
            position.move(Direction.DOWN);
        }

        double x = minecraft.player.getX();
        double z = minecraft.player.getZ();
        double y = position.getY();

        // The position is set only when it changed, so an entity that is already in place keeps
        // its previous-frame values.
        if (entity.getX() != x || entity.getY() != y || entity.getZ() != z) {
            entity.setPos(x, y, z);
            EntityRot.setOldPosAndRot(entity);
        }
    }

    /** Whether this mob can exist as a baby; the answer is cached per entity type. */
    public static boolean canBeBaby(VariantEntry entry) {
        // The answer comes from actually building a baby. isBaby reads back whether setBaby took
        // effect, which it does not for entities that are not Mob or whose setBaby ignores the
        // flag. A null build is not cached, so it is retried on the next call.
        EntityType<?> type = entry.entityType();
        if (type == null) {
            return false;
        }

        Boolean cached = CAN_BE_BABY.get(type);
        if (cached == null) {
            Entity baby = get(entry, true);
            if (baby == null) {
                return false;
            }

            cached = baby instanceof LivingEntity living && living.isBaby();
            CAN_BE_BABY.put(type, cached);
        }

        return cached;
    }

    /** Whether this variant is the texture the mob renders with by default, or null while no level is available yet. */
    @Nullable
    public static Boolean isMainTexture(VariantEntry entry) {
        Boolean cached = MAIN_TEXTURE.get(entry.key());
        if (cached != null) {
            return cached;
        }

        Entity entity = get(entry);
        if (entity == null) {
            return entry.entityType() != null && !BROKEN.contains(entry.entityType()) && level() == null ? null : Boolean.FALSE;
        }

        boolean main;
        try {
            main = entry.texture().equals(mainTexture(entity));
        } catch (RuntimeException exception) {
            main = false;
        }

        MAIN_TEXTURE.put(entry.key(), main);
        return main;
    }

    /**
     * BROKEN and CAN_BE_BABY survive this reset.
     */
    public static void clear() {
        CACHE.clear();
        MAIN_TEXTURE.clear();
        cachedLevel = null;
    }

    /** Stop previewing this type in 3D and log the failure once. */
    public static void markBroken(@Nullable EntityType<?> type, Throwable error) {
        if (type == null || !BROKEN.add(type)) {
            return;
        }
        TextureMixer.LOGGER.warn("3D preview failed for {}, falling back to the flat texture", EntityType.getKey(type), error);
    }

    @Nullable
    private static Entity create(VariantEntry entry, EntityType<?> type, Level level, boolean baby) {
        try {
            Entity entity = PlayerPreview.isPlayer(type) ? PlayerPreview.createEntity(level) : type.create(level, EntitySpawnReason.LOAD);
            if (entity == null) {
                return null;
            }

            boolean water = livesInWater(entity);
            // Fliers and swimmers are left off the ground; everything else is marked as standing.
            entity.setOnGround(!flies(entity) && !water);
            if (water) {
                ((EntityAccessor) entity).texturemixer$setWasTouchingWater(true);
            }

            // AI is disabled so the preview does not move or act on its own. The baby flag is
            // applied before variant matching, so matching sees the baby's texture.
            if (entity instanceof Mob mob) {
                mob.setNoAi(true);
                if (baby) {
                    mob.setBaby(true);
                }
            }

            // Both the current and the previous rotations are zeroed. Rendering interpolates
            // between them, so leaving the old values would tilt the first frames.
            EntityRot.setYRot(entity, 0.0F);
            entity.yRotO = 0.0F;
            EntityRot.setXRot(entity, 0.0F);
            entity.xRotO = 0.0F;
            if (entity instanceof LivingEntity living) {
                living.yBodyRot = 0.0F;
                living.yBodyRotO = 0.0F;
                living.yHeadRot = 0.0F;
                living.yHeadRotO = 0.0F;
            }

            // Runs last, after the flags that can affect which texture the renderer picks are set.
            matchVariant(entity, entry, level.registryAccess());
            return entity;
        } catch (Exception | LinkageError exception) {
            markBroken(type, exception);
            return null;
        }
    }

    /** Whether the entity swims, judged by its navigation or its spawn category. */
    public static boolean livesInWater(Entity entity) {
        if (entity instanceof Mob mob && mob.getNavigation() instanceof WaterBoundPathNavigation) {
            return true;
        }

        // The underground water category is matched by its name rather than by a constant.
        MobCategory category = entity.getType().getCategory();
        return category == MobCategory.WATER_CREATURE
                || category == MobCategory.WATER_AMBIENT
                || category.getName().equals("underground_water_creature");
    }

    private static boolean isFlyingAnimal(Entity entity) {
        return entity instanceof FlyingAnimal;
    }

    /** Parrots are treated as grounded; other known fliers and mobs with flying navigation are not. */
    private static boolean flies(Entity entity) {
        // Parrot is tested first so it counts as grounded even if a later test would match it.
        if (entity instanceof Parrot) {
            return false;
        }

        if (isFlyingAnimal(entity) || entity instanceof Bat || entity instanceof Ghast || entity instanceof Phantom
                || entity instanceof Vex || entity instanceof Blaze || entity instanceof WitherBoss
                || entity instanceof EnderDragon || entity instanceof Allay) {
            return true;
        }

        // For mobs not in the explicit list, flying navigation decides.
        if (entity instanceof Mob mob) {
            return mob.getNavigation() instanceof FlyingPathNavigation;
        }

        return false;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    private static ResourceLocation mainTexture(Entity entity) {
        // Returns null for entities whose renderer is not a LivingEntityRenderer.
        // entry.texture().equals(null) is then false, so no match is ever found for them.
        EntityRenderer<?, ?> renderer = Minecraft.getInstance().getEntityRenderDispatcher().getRenderer(entity);
        if (!(renderer instanceof LivingEntityRenderer<?, ?, ?>)) {
            return null;
        }

        // A camera is set on the dispatcher before the render state is built.
        ensureCamera(entity.level());

        LivingEntityRenderer<LivingEntity, LivingEntityRenderState, EntityModel<LivingEntityRenderState>> living =
                (LivingEntityRenderer<LivingEntity, LivingEntityRenderState, EntityModel<LivingEntityRenderState>>) renderer;
        // Builds a render state at partial tick 1.0 and asks the renderer which texture it would
        // bind for that state.
        LivingEntityRenderState state = living.createRenderState((LivingEntity) entity, 1.0F);
        return living.getTextureLocation(state);
    }

    /** Work out which variant component a texture belongs to by trying each candidate until the main texture matches it. */
    @SuppressWarnings("unchecked")
    private static void matchVariant(Entity entity, VariantEntry entry, RegistryAccess registries) {
        // Villager data comes from the entry's path and is applied before anything else. If the
        // entity already renders the wanted texture, no component is changed. Otherwise the
        // OPTIONS entries are tried in order and the first match wins. If none matches, each
        // option has restored its original value, so the entity keeps its default look.
        ResourceLocation wanted = entry.texture();

        if (entity instanceof VillagerDataHolder villager) {
            applyVillagerData(villager, entry.relativePath());
        }

        if (wanted.equals(mainTexture(entity))) {
            return;
        }

        for (VariantOption<?> option : OPTIONS) {
            if (((VariantOption<Object>) option).tryMatch(entity, wanted, registries)) {
                return;
            }
        }
    }

    private static void setVillagerData(VillagerDataHolder holder, VillagerData data) {
        holder.setVillagerData(data);
    }

    /** The path holds "profession/<id>" or "type/<id>" pairs, looked up in the minecraft namespace. */
    private static void applyVillagerData(VillagerDataHolder villager, String relativePath) {
        String[] parts = relativePath.split("/");
        for (int i = 0; i + 1 < parts.length; i++) {
            ResourceLocation id = Ids.tryBuild("minecraft", parts[i + 1]);
            if (id == null) {
                continue;
            }

            if (parts[i].equals("profession")) {
                BuiltInRegistries.VILLAGER_PROFESSION.get(id)
                        .ifPresent(profession -> setVillagerData(villager, villager.getVillagerData().withProfession(profession)));
            } else if (parts[i].equals("type")) {
                BuiltInRegistries.VILLAGER_TYPE.get(id)
                        .ifPresent(villagerType -> setVillagerData(villager, villager.getVillagerData().withType(villagerType)));
            }
        }
    }

    /**
     * A data component paired with a function that lists every value to try for it, given the
     * current registries.
     */
    private record VariantOption<T>(DataComponentType<T> type, Function<RegistryAccess, List<T>> candidates) {

        boolean tryMatch(Entity entity, ResourceLocation wanted, RegistryAccess registries) {
            // Entities without this component give false at once, so each entity only tries the
            // options it actually has.
            T original = entity.get(type);
            if (original == null) {
                return false;
            }

            for (T candidate : candidates.apply(registries)) {
                entity.setComponent(type, candidate);
                if (wanted.equals(mainTexture(entity))) {
                    return true;
                }
            }

            // The original value is put back when no candidate matches, so a failed option leaves
            // the entity unchanged.
            entity.setComponent(type, original);
            return false;
        }
    }

    /**
     * Lists every holder of the given dynamic registry. A registry missing from the access gives
     * an empty list, so the option matches nothing.
     */
    private static <V> VariantOption<Holder<V>> registry(DataComponentType<Holder<V>> type, ResourceKey<Registry<V>> key) {
        return new VariantOption<>(type, registries -> registries.lookup(key)
                .map(lookup -> lookup.listElements().map(holder -> (Holder<V>) holder).toList())
                .orElse(List.of()));
    }

    /**
     * The same as registry, but each holder is wrapped in an EitherHolder because this component
     * stores that type.
     */
    private static <V> VariantOption<EitherHolder<V>> eitherRegistry(DataComponentType<EitherHolder<V>> type, ResourceKey<Registry<V>> key) {
        return new VariantOption<>(type, registries -> registries.lookup(key)
                .map(lookup -> lookup.listElements().map(holder -> new EitherHolder<V>(holder)).toList())
                .orElse(List.of()));
    }

    /**
     * For enum-based variants the candidate list is fixed and does not depend on the registries.
     */
    private static <V> VariantOption<V> values(DataComponentType<V> type, V[] values) {
        List<V> list = Arrays.asList(values);
        return new VariantOption<>(type, registries -> list);
    }

    /**
     * Order matters because matchVariant stops at the first option that produces the wanted
     * texture.
     */
    private static final List<VariantOption<?>> OPTIONS = List.of(
            registry(DataComponents.PIG_VARIANT, Registries.PIG_VARIANT),
            registry(DataComponents.COW_VARIANT, Registries.COW_VARIANT),
            eitherRegistry(DataComponents.CHICKEN_VARIANT, Registries.CHICKEN_VARIANT),
            registry(DataComponents.FROG_VARIANT, Registries.FROG_VARIANT),
            registry(DataComponents.CAT_VARIANT, Registries.CAT_VARIANT),
            registry(DataComponents.WOLF_VARIANT, Registries.WOLF_VARIANT),
            values(DataComponents.FOX_VARIANT, Fox.Variant.values()),
            values(DataComponents.PARROT_VARIANT, Parrot.Variant.values()),
            values(DataComponents.MOOSHROOM_VARIANT, MushroomCow.Variant.values()),
            values(DataComponents.RABBIT_VARIANT, Rabbit.Variant.values()),
            values(DataComponents.HORSE_VARIANT, Variant.values()),
            values(DataComponents.LLAMA_VARIANT, Llama.Variant.values()),
            values(DataComponents.AXOLOTL_VARIANT, Axolotl.Variant.values()),
            values(DataComponents.TROPICAL_FISH_PATTERN, TropicalFish.Pattern.values())
    );

    /** Give the render dispatcher a far away camera if none is set yet. */
    public static void ensureCamera(Level level) {
        // prepare runs only when no camera is set, so an existing camera is never replaced.
        EntityRenderDispatcher dispatcher = Minecraft.getInstance().getEntityRenderDispatcher();
        if (dispatcher.camera == null) {
            dispatcher.prepare(level, new FarCamera(), null);
        }
    }

    /**
     * A camera placed at y=100000 above the origin, used only to give the dispatcher a camera when
     * none exists.
     */
    private static final class FarCamera extends Camera {

        FarCamera() {
            setPosition(new Vec3(0.0D, 100000.0D, 0.0D));
        }
    }
}
