// Stand-in for the Minecraft host: a render layer, here just the texture it binds.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public class RenderType {
    final ResourceLocation texture;

    private RenderType(ResourceLocation texture) { this.texture = texture; }

    public static RenderType entityCutout(ResourceLocation texture) { return new RenderType(texture); }

    public static RenderType entityCutoutNoCull(ResourceLocation texture) { return new RenderType(texture); }

    public static RenderType entityTranslucent(ResourceLocation texture) { return new RenderType(texture); }

    public static RenderType itemEntityTranslucentCull(ResourceLocation texture) { return new RenderType(texture); }
}
