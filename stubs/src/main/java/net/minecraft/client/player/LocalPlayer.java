// Stand-in for the Minecraft host: the client's own player, placed at (0.5, 64, 0.5).
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
	public LocalPlayer(ClientLevel level, GameProfile profile) {
		super(level, profile);
		setPos(0.5, 64, 0.5);
	}
}
