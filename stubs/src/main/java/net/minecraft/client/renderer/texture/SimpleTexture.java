// Stand-in for the Minecraft host: a texture loaded from the resources.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class SimpleTexture extends AbstractTexture {
    public SimpleTexture(ResourceLocation location) { this.id = location; }
}
