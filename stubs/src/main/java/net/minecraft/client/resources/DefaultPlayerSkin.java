// Stand-in for the Minecraft host: the default skins (alex or steve, by profile id).
package net.minecraft.client.resources;

import com.mojang.authlib.GameProfile;

import net.minecraft.resources.ResourceLocation;

public final class DefaultPlayerSkin {
    /**
     * Only two skins, where Minecraft has more default skins to pick from.
     */
    private static final PlayerSkin[] SKINS = {
        new PlayerSkin(ResourceLocation.withDefaultNamespace("textures/entity/player/slim/alex.png"), PlayerSkin.Model.SLIM),
        new PlayerSkin(ResourceLocation.withDefaultNamespace("textures/entity/player/wide/steve.png"), PlayerSkin.Model.WIDE)
    };

    private DefaultPlayerSkin() {}

    public static PlayerSkin getDefaultSkin() { return SKINS[1]; }

    public static PlayerSkin get(GameProfile profile) { return SKINS[Math.floorMod(profile.getId().hashCode(), SKINS.length)]; }
}
