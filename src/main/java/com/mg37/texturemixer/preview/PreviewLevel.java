package com.mg37.texturemixer.preview;

import com.mg37.texturemixer.TextureMixer;
import com.mojang.serialization.Lifecycle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.minecraft.Util;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.RegistrationInfo;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.registries.VanillaRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.AbortableIterationConsumer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.TickRateManager;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.item.crafting.RecipeAccess;
import net.minecraft.world.item.crafting.RecipePropertySet;
import net.minecraft.world.item.crafting.SelectableRecipe;
import net.minecraft.world.item.crafting.StonecutterRecipe;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ColorResolver;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.FuelValues;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.EmptyLevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.dimension.BuiltinDimensionTypes;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.entity.LevelEntityGetter;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.ticks.BlackholeTickAccess;
import net.minecraft.world.ticks.LevelTickAccess;
import net.neoforged.neoforge.entity.PartEntity;

import org.jetbrains.annotations.Nullable;

/**
 * An empty singleton client level for menu previews. Everything touching the
 * world answers with nothing.
 *
 * Built once, reused for every preview.
 */
public final class PreviewLevel extends Level {
	/**
	 * Written by the background build and read by get() on another thread; volatile so the render
	 * thread sees the finished registries.
	 */
	private static @Nullable volatile RegistryAccess.Frozen registries;
	/**
	 * Set when the first build starts and never cleared, so later prepare() calls do not start a
	 * second build; the future's result is not read.
	 */
	private static @Nullable CompletableFuture<Void> loading;
	/**
	 * Set once by get() after a successful construction; get() and isLoading() both treat non-null
	 * as finished.
	 */
	private static @Nullable PreviewLevel instance;
	/**
	 * Set by a failed build or a failed construction; once true, prepare() does nothing and get()
	 * keeps returning null.
	 */
	private static volatile boolean failed;

	private final PreviewChunkSource chunkSource;
	private final TickRateManager tickRateManager = new TickRateManager();
	private final Scoreboard scoreboard = new Scoreboard();
	private final WorldBorder worldBorder = new WorldBorder();
	private final Holder<Biome> biome;
	private final FuelValues fuelValues;

	private PreviewLevel(RegistryAccess.Frozen registries, Holder<DimensionType> dimensionType, Holder<Biome> biome) {
		super(
			new ClientLevel.ClientLevelData(Difficulty.NORMAL, false, true),
			Level.OVERWORLD,
			registries,
			dimensionType,
			true,
			false,
			0L,
			0
		);
		this.biome = biome;
		// Receives this before the constructor returns; the chunk source only stores the level and
		// builds an empty chunk around it.
		this.chunkSource = new PreviewChunkSource(this, biome);
		// Fuel values come from the frozen preview registries with the default feature flags.
		this.fuelValues = new FuelValues.Builder(registries, FeatureFlags.DEFAULT_FLAGS).build();
	}

	/** Builds the vanilla registries off the render thread, the
	 * first call wins the rest are no-ops. */
	public static void prepare() {
		// Skips the work if the registries exist, a build is already running or an earlier attempt
		// failed.
		if (registries != null || loading != null || failed) {
			return;
		}
		// Runs on the shared background executor so building the registries does not stall the
		// render thread.
		loading = CompletableFuture.runAsync(() -> {
			try {
				registries = buildRegistries();
			} catch (RuntimeException | LinkageError e) {
				TextureMixer.LOGGER.warn("Could not build vanilla registries for menu previews", e);
				failed = true;
			}
		}, Util.backgroundExecutor());
	}

	/**
	 * True before prepare() has even been called, because nothing has been built and nothing has
	 * failed; false once either a result or a failure exists.
	 */
	public static boolean isLoading() {
		return !failed && instance == null && registries == null;
	}

	/** Null while the registries are still building or after a failure. */
	public static @Nullable PreviewLevel get() {
		// Fast path; after a failure, instance is still null, so callers get null.
		if (instance != null || failed) {
			return instance;
		}

		// Reads the volatile field once so the null check and the use below see the same value.
		var frozen = registries;
		if (frozen == null) {
			// Starts the build if needed; the caller gets null now and can ask again on a later
			// frame.
			prepare();
			return null;
		}
		try {
			// Both lookups throw if the key is absent, which the catch below turns into failed.
			var dimensionType = frozen.lookupOrThrow(Registries.DIMENSION_TYPE)
				.getOrThrow(BuiltinDimensionTypes.OVERWORLD);
			var biome = frozen.lookupOrThrow(Registries.BIOME).getOrThrow(Biomes.PLAINS);
			// Only assigned after both lookups succeed, so instance is never set to a half-built
			// level.
			instance = new PreviewLevel(frozen, dimensionType, biome);
		} catch (RuntimeException | LinkageError e) {
			TextureMixer.LOGGER.warn("Could not create the menu preview world, falling back to model-only previews", e);
			failed = true;
		}
		return instance;
	}

	/**
	 * The built-in registries plus frozen copies of the vanilla datapack
	 * registries that are not built in.
	 */
	private static RegistryAccess.Frozen buildRegistries() {
		// Creates a holder lookup over vanilla's datapack registries, such as dimension types and
		// biomes.
		var loaded = VanillaRegistries.createLookup();
		var copies = new ArrayList<Registry<?>>();
		// Built-in registries are added as they are, without copying.
		BuiltInRegistries.REGISTRY.forEach(copies::add);
		loaded.listRegistries().forEach(registry -> {
			// Skips any registry whose key already names a built-in registry, so each key appears
			// only once in the result.
			if (!BuiltInRegistries.REGISTRY.containsKey(registry.key().location())) {
				copies.add(copy(registry));
			}
		});
		// Wraps every registry in one access object and freezes it, so nothing can be registered
		// afterwards.
		return new RegistryAccess.ImmutableRegistryAccess(copies).freeze();
	}

	private static <T> Registry<T> copy(HolderLookup.RegistryLookup<T> source) {
		// Creates a fresh, empty registry under the same key with a stable lifecycle.
		var registry = new MappedRegistry<T>(source.key(), Lifecycle.stable());
		source.listElements().forEach(holder -> {
			// A value can only be registered once, later keys for it are skipped
			if (registry.getResourceKey(holder.value()).isEmpty()) {
				// If two keys hold the same value object, the key listed first keeps it.
				registry.register(holder.key(), holder.value(), RegistrationInfo.BUILT_IN);
			}
		});
		// Frozen so the copy matches the other registries in the frozen access.
		return registry.freeze();
	}

	@Override
	public BlockState getBlockState(BlockPos pos) {
		// Stone below y 0, air everywhere else
		return pos.getY() < 0 ? Blocks.STONE.defaultBlockState() : Blocks.AIR.defaultBlockState();
	}

	@Override
	public FluidState getFluidState(BlockPos pos) {
		return Fluids.EMPTY.defaultFluidState();
	}

	/**
	 * Every light layer reports the maximum level 15 at every position, so previews are never
	 * darkened by missing light data.
	 */
	@Override
	public int getBrightness(LightLayer layer, BlockPos pos) {
		return 15;
	}

	@Override
	public ChunkSource getChunkSource() {
		return chunkSource;
	}

	/**
	 * All entity lookups go to a getter that holds nothing.
	 */
	@Override
	protected LevelEntityGetter<Entity> getEntities() {
		return NoEntities.INSTANCE;
	}

	@Override
	public PotionBrewing potionBrewing() {
		return PotionBrewing.EMPTY;
	}

	@Override
	public FuelValues fuelValues() {
		return fuelValues;
	}

	@Override
	public @Nullable Entity getEntity(int id) {
		return null;
	}

	/**
	 * No multipart entities exist here, so the list is always empty.
	 */
	@Override
	public Collection<PartEntity<?>> dragonParts() {
		return List.of();
	}

	@Override
	public @Nullable MapItemSavedData getMapData(MapId mapId) {
		return null;
	}

	@Override
	public RecipeAccess recipeAccess() {
		return EmptyRecipes.INSTANCE;
	}

	@Override
	public TickRateManager tickRateManager() {
		return tickRateManager;
	}

	@Override
	public LevelTickAccess<Block> getBlockTicks() {
		// Nothing ticks in a preview
		return BlackholeTickAccess.emptyLevelList();
	}

	@Override
	public LevelTickAccess<Fluid> getFluidTicks() {
		return BlackholeTickAccess.emptyLevelList();
	}

	@Override
	public Scoreboard getScoreboard() {
		return scoreboard;
	}

	/**
	 * Fixed value; there is no generated terrain to derive it from.
	 */
	@Override
	public int getSeaLevel() {
		return 63;
	}

	/**
	 * With shading, each face gets a fixed factor, for example 0.8 for a north face and 0.5 for a
	 * down face; UP falls to the default case and stays at 1.0.
	 */
	@Override
	public float getShade(Direction direction, boolean shade) {
		if (!shade) {
			return 1.0f;
		}
		return switch (direction) {
			case DOWN -> 0.5f;
			case NORTH, SOUTH -> 0.8f;
			case WEST, EAST -> 0.6f;
			default -> 1.0f;
		};
	}

	@Override
	public int getBlockTint(BlockPos pos, ColorResolver resolver) {
		// Every position is tinted with the one plains biome, so a resolver sees only x and z and
		// the same biome value.
		return resolver.getColor(biome.value(), pos.getX(), pos.getZ());
	}

	@Override
	public Holder<Biome> getUncachedNoiseBiome(int quartX, int quartY, int quartZ) {
		// Every quart coordinate maps to the same biome holder.
		return biome;
	}

	@Override
	public FeatureFlagSet enabledFeatures() {
		return FeatureFlags.DEFAULT_FLAGS;
	}

	@Override
	public WorldBorder getWorldBorder() {
		return worldBorder;
	}

	@Override
	public List<? extends Player> players() {
		return List.of();
	}

	/**
	 * Level events, game events, break progress and block updates are dropped, because nothing in
	 * the preview listens for them.
	 */
	@Override
	public void levelEvent(@Nullable Entity source, int type, BlockPos pos, int data) {
	}

	@Override
	public void gameEvent(Holder<GameEvent> event, Vec3 position, GameEvent.Context context) {
	}

	@Override
	public void destroyBlockProgress(int breakerId, BlockPos pos, int progress) {
	}

	@Override
	public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
	}

	@Override
	public void playSeededSound(@Nullable Entity source, double x, double y, double z, Holder<SoundEvent> sound, SoundSource category, float volume, float pitch, long seed) {
	}

	@Override
	public void playSeededSound(@Nullable Entity source, Entity entity, Holder<SoundEvent> sound, SoundSource category, float volume, float pitch, long seed) {
	}

	/**
	 * Does nothing, so no blocks change and no entity is damaged.
	 */
	@Override
	public void explode(@Nullable Entity entity, @Nullable DamageSource damageSource, @Nullable ExplosionDamageCalculator calculator, double x, double y, double z, float radius, boolean fire, Level.ExplosionInteraction interaction, ParticleOptions smallParticle, ParticleOptions largeParticle, Holder<SoundEvent> sound) {
	}

	@Override
	public String gatherChunkSourceStats() {
		// The same label as the chunk source's gatherStats().
		return "Texture Mixer preview";
	}

	/**
	 * Answers every recipe query with nothing: an empty property set for any key and no
	 * stonecutter recipes.
	 */
	private static final class EmptyRecipes implements RecipeAccess {
		static final EmptyRecipes INSTANCE = new EmptyRecipes();

		@Override
		public RecipePropertySet propertySet(ResourceKey<RecipePropertySet> key) {
			return RecipePropertySet.EMPTY;
		}

		@Override
		public SelectableRecipe.SingleInputSet<StonecutterRecipe> stonecutterRecipes() {
			return SelectableRecipe.SingleInputSet.empty();
		}
	}

	/**
	 * Lookups by id or UUID return null, and the callback queries never call their consumer.
	 */
	private static final class NoEntities implements LevelEntityGetter<Entity> {
		static final NoEntities INSTANCE = new NoEntities();

		@Override
		public @Nullable Entity get(int id) {
			return null;
		}

		@Override
		public @Nullable Entity get(UUID uuid) {
			return null;
		}

		@Override
		public Iterable<Entity> getAll() {
			return List.of();
		}

		@Override
		public <U extends Entity> void get(EntityTypeTest<Entity, U> test, AbortableIterationConsumer<U> result) {
		}

		@Override
		public void get(AABB bounds, Consumer<Entity> result) {
		}

		@Override
		public <U extends Entity> void get(EntityTypeTest<Entity, U> test, AABB bounds, AbortableIterationConsumer<U> result) {
		}
	}

	/**
	 * Hands out one shared empty chunk at 0, 0 for any coordinates and status, even when
	 * loadIfAbsent is false, and reports no loaded chunks.
	 */
	private static final class PreviewChunkSource extends ChunkSource {
		private final PreviewLevel level;
		private final EmptyLevelChunk chunk;
		private final LevelLightEngine lightEngine;

		PreviewChunkSource(PreviewLevel level, Holder<Biome> biome) {
			this.level = level;
			// Built with the single preview biome, so biome reads through the chunk match the
			// level's own answers.
			this.chunk = new EmptyLevelChunk(level, new ChunkPos(0, 0), biome);
			// Both the block light and sky light layers are off; brightness reaches the preview
			// through the level's getBrightness override instead.
			this.lightEngine = new LevelLightEngine(this, false, false);
		}

		@Override
		public @Nullable ChunkAccess getChunk(int x, int z, ChunkStatus status, boolean loadIfAbsent) {
			return chunk;
		}

		@Override
		public void tick(BooleanSupplier hasTimeLeft, boolean tickChunks) {
		}

		@Override
		public String gatherStats() {
			return "Texture Mixer preview";
		}

		@Override
		public int getLoadedChunksCount() {
			return 0;
		}


		@Override
		public LevelLightEngine getLightEngine() {
			return lightEngine;
		}

		@Override
		public BlockGetter getLevel() {
			return level;
		}
	}

	/**
	 * Time of day is fixed: the setters discard their input, so the getters below keep returning
	 * their constants.
	 */
	@Override
	public void setDayTimeFraction(float dayTimeFraction) {
	}

	@Override
	public float getDayTimeFraction() {
		return 0f;
	}

	@Override
	public float getDayTimePerTick() {
		return -1f;
	}

	@Override
	public void setDayTimePerTick(float dayTimePerTick) {
	}
}
