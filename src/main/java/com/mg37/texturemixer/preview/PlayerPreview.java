package com.mg37.texturemixer.preview;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.PlayerRenderState;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** The preview's stand-in for a player, using the game's own profile and skin. */
public final class PlayerPreview {
    private PlayerPreview() {}

    /** A fresh RemotePlayer on the given level, or null when it isn't a client level. */
    @Nullable
    public static Entity createEntity(final Level level) {
        if (!(level instanceof ClientLevel clientLevel)) return null;

        return new RemotePlayer(clientLevel, profile());
    }

    /** The game's own profile. */
    private static GameProfile profile() {
        return Minecraft.getInstance().getGameProfile();
    }

    /** The model that fits the preview's skin. */
    public static Object skinModel() {
        return skin().model();
    }

    public static boolean isPlayer(@Nullable final EntityType<?> type) {
        return type == EntityType.PLAYER;
    }

    public static PlayerSkin skin() {
        final Minecraft minecraft = Minecraft.getInstance();
        /* Falls back to the default skin when the skin manager fails. */
        try {
            return minecraft.getSkinManager().getInsecureSkin(minecraft.getGameProfile());
        } catch (final RuntimeException ignored) {
            return DefaultPlayerSkin.get(minecraft.getGameProfile());
        }
    }

    /**
     * A player render state with the preview's skin, the player's dimensions and the cape off,
     * created by the given renderer or, if null, by the dispatcher's player renderer.
     */
    public static PlayerRenderState create(@Nullable final EntityRenderer<?, ?> renderer) {
        PlayerRenderState key = new PlayerRenderState();
        key.skin = skin();

        final EntityRenderer<?, ?> used = renderer != null ? renderer : Minecraft.getInstance().getEntityRenderDispatcher().getRenderer(key);
        final PlayerRenderState state = used.createRenderState() instanceof PlayerRenderState fresh ? fresh : key;
        state.skin = key.skin;
        state.entityType = EntityType.PLAYER;
        final EntityDimensions dimensions = EntityType.PLAYER.getDimensions();
        state.boundingBoxWidth = dimensions.width();
        state.boundingBoxHeight = dimensions.height();
        state.showCape = false;

        return state;
    }
}
