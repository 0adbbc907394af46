// Stand-in for the Minecraft host: a level: plain bodies, a flat world (stone below y 64).
package net.minecraft.world.level;

import java.util.Collection;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.TickRateManager;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.item.crafting.RecipeAccess;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.FuelValues;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.entity.LevelEntityGetter;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import net.minecraft.world.level.storage.WritableLevelData;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.ticks.BlackholeTickAccess;
import net.minecraft.world.ticks.LevelTickAccess;
import net.neoforged.neoforge.entity.PartEntity;

public class Level implements BlockGetter {
	public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
	private final RegistryAccess registryAccess;

	/**
	 * Keeps only the registry access, whereas Minecraft's level also stores the dimension, side,
	 * debug flag and the other arguments.
	 */
	protected Level(WritableLevelData data, ResourceKey<Level> dimension, RegistryAccess registryAccess, Holder<DimensionType> dimensionType, boolean clientSide, boolean debug, long biomeZoomSeed, int maxChainedNeighborUpdates) {
		this.registryAccess = registryAccess;
	}

	public RegistryAccess registryAccess() { return registryAccess; }
	/**
	 * A fixed -64 rather than the dimension type's minimum height.
	 */
	public int getMinY() { return -64; }
	/**
	 * A flat world with no chunks: stone below y 64 and air from 64 up, where Minecraft reads
	 * loaded chunk sections.
	 */
	@Override public BlockState getBlockState(BlockPos pos) { return (pos.getY() < 64 ? Blocks.STONE : Blocks.AIR).defaultBlockState(); }
	public FluidState getFluidState(BlockPos pos) { return Fluids.EMPTY.defaultFluidState(); }
	/**
	 * Always full light, where Minecraft asks the light engine for the layer.
	 */
	public int getBrightness(LightLayer layer, BlockPos pos) { return 15; }
	public ChunkSource getChunkSource() { return null; }
	protected LevelEntityGetter<Entity> getEntities() { return null; }
	public PotionBrewing potionBrewing() { return PotionBrewing.EMPTY; }
	public FuelValues fuelValues() { return null; }
	public Entity getEntity(int id) { return null; }
	public Collection<PartEntity<?>> dragonParts() { return List.of(); }
	public MapItemSavedData getMapData(MapId mapId) { return null; }
	public RecipeAccess recipeAccess() { return null; }
	public TickRateManager tickRateManager() { return null; }
	public LevelTickAccess<Block> getBlockTicks() { return BlackholeTickAccess.emptyLevelList(); }
	public LevelTickAccess<Fluid> getFluidTicks() { return BlackholeTickAccess.emptyLevelList(); }
	public Scoreboard getScoreboard() { return null; }
	public int getSeaLevel() { return 63; }
	/**
	 * Always 1, whereas Minecraft's client level darkens faces by direction, for example 0.5 for
	 * down when shading is on.
	 */
	public float getShade(Direction direction, boolean shade) { return 1.0F; }
	/**
	 * Always -1 whatever the biome, where Minecraft blends the resolver's colour over nearby
	 * biomes.
	 */
	public int getBlockTint(BlockPos pos, ColorResolver resolver) { return -1; }
	public Holder<Biome> getUncachedNoiseBiome(int quartX, int quartY, int quartZ) { return null; }
	public FeatureFlagSet enabledFeatures() { return FeatureFlags.DEFAULT_FLAGS; }
	public WorldBorder getWorldBorder() { return null; }
	public List<? extends Player> players() { return List.of(); }
	/**
	 * These event, sound, block-update and explosion methods do nothing here.
	 */
	public void levelEvent(Entity source, int type, BlockPos pos, int data) {}
	public void gameEvent(Holder<GameEvent> event, Vec3 position, GameEvent.Context context) {}
	public void destroyBlockProgress(int breakerId, BlockPos pos, int progress) {}
	public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {}
	public void playSeededSound(Entity source, double x, double y, double z, Holder<SoundEvent> sound, SoundSource category, float volume, float pitch, long seed) {}
	public void playSeededSound(Entity source, Entity entity, Holder<SoundEvent> sound, SoundSource category, float volume, float pitch, long seed) {}
	public void explode(Entity entity, DamageSource damageSource, ExplosionDamageCalculator calculator, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction, ParticleOptions smallParticle, ParticleOptions largeParticle, Holder<SoundEvent> sound) {}
	public String gatherChunkSourceStats() { return ""; }
	public void setDayTimeFraction(float fraction) {}
	public float getDayTimeFraction() { return 0.0F; }
	public float getDayTimePerTick() { return -1.0F; }
	public void setDayTimePerTick(float perTick) {}
	public enum ExplosionInteraction { NONE }
}
