// Stand-in for the Minecraft host: a GPU texture; here it carries the id it was loaded or registered as.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public abstract class AbstractTexture {
    ResourceLocation id;

    public ResourceLocation id() { return id; }
}
