// Stand-in for the Minecraft host: a variant's model kind and texture asset.
package net.minecraft.world.entity.variant;

import net.minecraft.core.ClientAsset;

public record ModelAndTexture<T>(T model, ClientAsset asset) {}
