// Stand-in for the Minecraft host: an asset id and its texture path.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

public record ClientAsset(ResourceLocation id, ResourceLocation texturePath) {
	public ClientAsset(ResourceLocation id) { this(id, ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "textures/" + id.getPath() + ".png")); }
}
