/*
 * Builds entity renderers from temporary model files and tracks which one should draw a given
 * entity type. On a cache miss, bake calls create, which writes the files into the preview pack,
 * clears the compat file caches, builds a renderer from the registered provider or the player
 * renderer factory, then removes the files again. begin and end set one shared active type and
 * renderer that active reads, so calls to them should be paired. clear drops every cached renderer
 * along with the active pair.
 */
package com.mg37.texturemixer.preview;

import com.mg37.texturemixer.TextureMixer;
import com.mg37.texturemixer.compat.Platform;
import com.mg37.texturemixer.mixin.EntityRenderDispatcherAccessor;
import com.mg37.texturemixer.mixin.EntityRenderersAccessor;
import com.mg37.texturemixer.pack.PreviewPack;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

/**
 * Entity renderers baked against the swapped model files, built on demand
 * and cached per type and model set.
 */
public final class PreviewRenderers {
	/**
	 * Optional lets a failed build be cached as empty, so a type that cannot be built is not
	 * retried until clear; computeIfAbsent would store nothing for a plain null.
	 */
	private static final Map<String, Optional<EntityRenderer<?, ?>>> CACHE = new HashMap<>();
	private static @Nullable EntityType<?> activeType;
	private static @Nullable EntityRenderer<?, ?> activeRenderer;

	private PreviewRenderers() {
	}

	public static boolean modelsCanDiffer() {
		return Platform.isModLoaded("entity_model_features");
	}

	/**
	 * The renderer a type should be drawn with, set by {@link #begin} and
	 * only for that type, everything else gets null.
	 */
	public static @Nullable EntityRenderer<?, ?> active(@Nullable EntityType<?> type) {
		return type != null && type == activeType ? activeRenderer : null;
	}

	public static void begin(EntityType<?> type, EntityRenderer<?, ?> renderer) {
		activeType = type;
		activeRenderer = renderer;
	}

	public static void end() {
		activeType = null;
		activeRenderer = null;
	}

	/** Built renderers stay until {@link #clear}. */
	public static @Nullable EntityRenderer<?, ?> bake(EntityType<?> type, String key, Map<String, byte[]> files) {
		// Returns null without touching the cache when there are no files or the model mod is
		// absent.
		if (files.isEmpty() || !modelsCanDiffer()) {
			return null;
		}
		// Player renderers differ per skin model
		String suffix = PlayerPreview.isPlayer(type) ? "|" + PlayerPreview.skinModel() : "";
		// The key joins the type's string form, the caller key and the optional skin suffix with
		// '|', so each skin model of the player type gets its own entry.
		return CACHE.computeIfAbsent(type + "|" + key + suffix, k -> Optional.ofNullable(create(type, files)))
			.orElse(null);
	}

	public static void clear() {
		CACHE.clear();
		end();
	}

	/** The model files are written before {@code action} runs and cleared after it. */
	public static void withModelFiles(Map<String, byte[]> files, Runnable action) {
		try {
			PreviewPack.write(files);
			EmfCompat.clearFileCaches();
			action.run();
		} catch (IOException e) {
			TextureMixer.LOGGER.warn("Could not write the preview models", e);
		} finally {
			// The finally block clears the pack and resets the caches even when writing fails or
			// action throws; exceptions from action other than IOException still propagate after
			// this cleanup.
			PreviewPack.clearFiles();
			EmfCompat.clearFileCaches();
		}
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static @Nullable EntityRenderer<?, ?> create(EntityType<?> type, Map<String, byte[]> files) {
		EntityRendererProvider provider = EntityRenderersAccessor.texturemixer$providers().get(type);
		// A missing provider is accepted only for the player type, which is built through
		// createPlayerRenderers below.
		if (provider == null && !PlayerPreview.isPlayer(type)) {
			return null;
		}

		Minecraft mc = Minecraft.getInstance();
		EntityRenderDispatcherAccessor dispatcher = (EntityRenderDispatcherAccessor) mc.getEntityRenderDispatcher();
		try {
			PreviewPack.write(files);
			// Clearing the caches after writing makes the provider read the new files while it
			// builds.
			EmfCompat.clearFileCaches();
			EntityRendererProvider.Context context = new EntityRendererProvider.Context(
				(EntityRenderDispatcher) dispatcher,
				dispatcher.texturemixer$itemModelResolver(),
				dispatcher.texturemixer$mapRenderer(),
				dispatcher.texturemixer$blockRenderDispatcher(),
				mc.getResourceManager(),
				dispatcher.texturemixer$entityModels().get(),
				dispatcher.texturemixer$equipmentAssets(),
				dispatcher.texturemixer$font()
			);
			if (provider == null) {
				Map<?, EntityRenderer<? extends Player, ?>> players = EntityRenderers.createPlayerRenderers(context);
				EntityRenderer<? extends Player, ?> player = players.get(PlayerPreview.skinModel());
				// Falls back to the first renderer the map yields when the skin model has none; an
				// empty map throws here, which the catch turns into null.
				return player != null ? player : players.values().iterator().next();
			}
			return provider.create(context);
		} catch (Exception | LinkageError e) {
			TextureMixer.LOGGER.warn("Could not build the preview model of {}", EntityType.getKey(type), e);
			return null;
		} finally {
			PreviewPack.clearFiles();
			EmfCompat.clearFileCaches();
		}
	}
}
