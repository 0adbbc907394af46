// Stand-in for the Minecraft host: player skins (no skin server: the profile's default skin).
package net.minecraft.client.resources;

import com.mojang.authlib.GameProfile;

public class SkinManager {
    public PlayerSkin getInsecureSkin(GameProfile profile) { return DefaultPlayerSkin.get(profile); }
}
