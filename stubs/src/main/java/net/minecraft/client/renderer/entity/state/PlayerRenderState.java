// Stand-in for the Minecraft host: the render state of a player.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

public class PlayerRenderState extends LivingEntityRenderState {
    public PlayerSkin skin = DefaultPlayerSkin.getDefaultSkin();
    public @Nullable Component scoreText;
    public boolean showCape = true;
}
