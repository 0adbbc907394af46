// Stand-in for the Minecraft host: the client's level: the flat world over the vanilla registries.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.registries.VanillaRegistries;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.WritableLevelData;

public class ClientLevel extends Level {
	public ClientLevel() { super(new ClientLevelData(Difficulty.NORMAL, false, true), OVERWORLD, registries(), null, true, false, 0L, 0); }

	private static RegistryAccess registries() {
		var all = new ArrayList<Registry<?>>();
		BuiltInRegistries.REGISTRY.forEach(all::add);
		VanillaRegistries.createLookup().listRegistries().forEach(registry -> all.add((Registry<?>) registry));
		return new RegistryAccess.ImmutableRegistryAccess(all).freeze();
	}

	public static class ClientLevelData implements WritableLevelData {
		/**
		 * This stub drops its arguments, while the game's level data keeps the difficulty and the
		 * hardcore and flat flags.
		 */
		public ClientLevelData(Difficulty difficulty, boolean hardcore, boolean flat) {}
	}
}
