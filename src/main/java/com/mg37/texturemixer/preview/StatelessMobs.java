package com.mg37.texturemixer.preview;

import com.mg37.texturemixer.TextureMixer;
import com.mg37.texturemixer.util.Ids;
import com.mg37.texturemixer.variant.VariantEntry;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.registries.VanillaRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.VillagerData;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerType;

import org.jetbrains.annotations.Nullable;

/**
 * Builds entity render states from a menu entry, without a level or a world entity.
 *
 * <p>For each variant, a plan is made once: villager data is taken from the pack path, then enum
 * constants, entity texture locations and registry values gathered from vanilla are tried on the
 * render state's fields until the renderer reports the variant's texture. The resulting
 * assignments are replayed on every later state for that variant.</p>
 */
public final class StatelessMobs {

    /** A render-state field and the value that renders this variant's art. */
    private record Assignment(Field field, Object value) {
    }

    /** Planned assignments, keyed by variant key. */
    private static final Map<String, List<Assignment>> PLANS = new HashMap<>();
    /** Entity types whose preview failed; these use the flat texture. */
    private static final Set<EntityType<?>> BROKEN = new HashSet<>();

    @Nullable private static volatile Map<Class<?>, List<Object>> registryValues;
    @Nullable private static CompletableFuture<Void> loading;

    private StatelessMobs() {
    }

    /**
     * Builds and configures a render state for the entry, or null to use the flat texture.
     */
    @Nullable
    public static EntityRenderState create(final VariantEntry entry, @Nullable final EntityRenderer<?, ?> override) {
        final EntityType<?> type = entry.entityType();
        if (type == null || BROKEN.contains(type)) {
            return null;
        }
        final Map<Class<?>, List<Object>> values = registryValues();
        if (values == null) {
            // Registry values are still loading.
            return null;
        }
        try {
            final EntityRenderer<?, ?> renderer = override != null ? override : rendererFor(type);
            final EntityRenderState state = renderer.createRenderState();
            state.entityType = type;
            final EntityDimensions dimensions = type.getDimensions();
            state.boundingBoxWidth = dimensions.width();
            state.boundingBoxHeight = dimensions.height();

            // Plan once per variant, then replay the assignments on every new state.
            List<Assignment> plan = PLANS.get(entry.key());
            if (plan == null) {
                plan = plan(renderer, type, entry, values);
                PLANS.put(entry.key(), plan);
            }
            for (final Assignment assignment : plan) {
                assignment.field().set(state, assignment.value());
            }
            return state;
        } catch (final Exception | LinkageError t) {
            markBroken(type, t);
            return null;
        }
    }

    /** Gives up on an entity type after a render error; the flat preview stays for good. */
    public static void markBroken(@Nullable final EntityType<?> type, final Throwable error) {
        if (type != null && BROKEN.add(type)) {
            TextureMixer.LOGGER.warn(
                "Menu 3D preview failed for {}, falling back to the flat texture",
                EntityType.getKey(type),
                error
            );
        }
    }

    /** Looks up the renderer through a bare render state, because there is no entity to hand over. */
    private static EntityRenderer<?, ?> rendererFor(final EntityType<?> type) {
        final EntityRenderState key = new EntityRenderState();
        key.entityType = type;
        return Minecraft.getInstance().getEntityRenderDispatcher().getRenderer(key);
    }

    @Nullable
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static ResourceLocation texture(final EntityRenderer<?, ?> renderer, final EntityRenderState state) {
        if (renderer instanceof final LivingEntityRenderer living && state instanceof final LivingEntityRenderState livingState) {
            try {
                return living.getTextureLocation(livingState);
            } catch (final RuntimeException ignore) {
                // A failing lookup counts as no match.
                return null;
            }
        }
        return null;
    }

    /** Searches assignments until {@code texture()} equals the variant's own texture. */
    private static List<Assignment> plan(
        final EntityRenderer<?, ?> renderer,
        final EntityType<?> type,
        final VariantEntry entry,
        final Map<Class<?>, List<Object>> values
    ) throws IllegalAccessException {
        final EntityRenderState probe = renderer.createRenderState();
        probe.entityType = type;
        final List<Assignment> plan = new ArrayList<>();

        // Unset villager data is not searched; it is derived from the pack path.
        final List<Field> fields = Arrays.stream(probe.getClass().getFields())
            .filter(f -> !Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()))
            .toList();
        for (final Field field : fields) {
            if (field.getType() == VillagerData.class && field.get(probe) == null) {
                final VillagerData data = villagerData(entry.relativePath());
                field.set(probe, data);
                plan.add(new Assignment(field, data));
            }
        }

        final ResourceLocation wanted = entry.texture();
        if (wanted.equals(texture(renderer, probe))) {
            return plan;
        }

        for (final Field field : fields) {
            final List<Object> candidates = candidates(field, probe, values, wanted);
            if (candidates.isEmpty()) {
                continue;
            }
            final Object original = field.get(probe);
            for (final Object candidate : candidates) {
                field.set(probe, candidate);
                if (wanted.equals(texture(renderer, probe))) {
                    plan.add(new Assignment(field, candidate));
                    return plan;
                }
            }
            // Nothing matched this field; settle on something and keep searching.
            if (original == null) {
                // An unset field gets the first candidate rather than staying null.
                field.set(probe, candidates.get(0));
                plan.add(new Assignment(field, candidates.get(0)));
            } else {
                // Otherwise restore the original value.
                field.set(probe, original);
            }
        }
        return plan;
    }

    /** Candidate values for one field: enum constants, the wanted texture, or registry contents. */
    private static List<Object> candidates(
        final Field field,
        final EntityRenderState probe,
        final Map<Class<?>, List<Object>> values,
        final ResourceLocation wanted
    ) throws IllegalAccessException {
        final Class<?> type = field.getType();
        if (type.isEnum()) {
            return Arrays.asList(type.getEnumConstants());
        }
        if (type == ResourceLocation.class) {
            // Only touch the resource location fields that currently hold an entity texture.
            final Object current = field.get(probe);
            return current instanceof final ResourceLocation id && id.getPath().startsWith("textures/entity/")
                ? List.<Object>of(wanted)
                : List.<Object>of();
        }

        final List<Object> registry = values.get(type);
        return registry != null ? registry : List.of();
    }

    /** Villager data for the profession and type named in the pack path, defaulting to plains and none. */
    private static VillagerData villagerData(final String relativePath) {
        Holder<VillagerType> villagerType = BuiltInRegistries.VILLAGER_TYPE.getOrThrow(VillagerType.PLAINS);
        Holder<VillagerProfession> profession = BuiltInRegistries.VILLAGER_PROFESSION.getOrThrow(VillagerProfession.NONE);

        final String[] parts = relativePath.split("/");
        for (int i = 0; i + 1 < parts.length; i++) {
            final ResourceLocation id = Ids.tryBuild("minecraft", parts[i + 1]);
            if (id == null) {
                continue;
            }
            if (parts[i].equals("profession")) {
                profession = BuiltInRegistries.VILLAGER_PROFESSION.get(id).map(h -> (Holder<VillagerProfession>)h).orElse(profession);
            } else if (parts[i].equals("type")) {
                villagerType = BuiltInRegistries.VILLAGER_TYPE.get(id).map(h -> (Holder<VillagerType>)h).orElse(villagerType);
            }
        }
        return new VillagerData(villagerType, profession, 1);
    }

    /** Vanilla registry values grouped by class; loaded once in the background, null until ready. */
    @Nullable
    private static Map<Class<?>, List<Object>> registryValues() {
        Map<Class<?>, List<Object>> values = registryValues;
        if (values == null && loading == null) {
            loading = CompletableFuture.runAsync(() -> {
                final Map<Class<?>, List<Object>> map = new HashMap<>();
                try {
                    final HolderLookup.Provider lookup = VanillaRegistries.createLookup();
                    lookup.listRegistries().forEach(registry -> registry.listElements().forEach(holder -> {
                        final Object value = holder.value();
                        map.computeIfAbsent(value.getClass(), c -> new ArrayList<>()).add(value);
                    }));
                } catch (final RuntimeException | LinkageError error) {
                    TextureMixer.LOGGER.warn("Could not build vanilla registries for menu previews", error);
                }
                registryValues = map;
            }, Util.backgroundExecutor());
        }
        return values;
    }
}
