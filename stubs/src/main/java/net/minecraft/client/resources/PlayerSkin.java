// Stand-in for the Minecraft host: a player skin (texture and arm model).
package net.minecraft.client.resources;

import net.minecraft.resources.ResourceLocation;

public record PlayerSkin(ResourceLocation texture, PlayerSkin.Model model) {
    public enum Model { SLIM, WIDE }
}
