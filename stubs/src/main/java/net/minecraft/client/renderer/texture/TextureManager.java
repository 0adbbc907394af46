// Stand-in for the Minecraft host: textures by id; unknown ids load from the resources (missingno when absent).
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;

public class TextureManager implements ResourceManagerReloadListener {
    private final Map<ResourceLocation, AbstractTexture> byPath = new HashMap<>();
    private ResourceManager resourceManager;

    public TextureManager(ResourceManager resourceManager) { this.resourceManager = resourceManager; }

    public AbstractTexture getTexture(ResourceLocation id) {
        AbstractTexture texture = byPath.get(id);
        if (texture != null) return texture;
        texture = new SimpleTexture(resourceManager.getResource(id).isPresent() ? id : MissingTextureAtlasSprite.getLocation());
        register(id, texture);
        return texture;
    }

    public void register(ResourceLocation id, AbstractTexture texture) {
        byPath.put(id, texture);
        if (texture.id == null) texture.id = id;
    }

    @Override public void onResourceManagerReload(ResourceManager resourceManager) {
        this.resourceManager = resourceManager;
        // SimpleTextures are dropped, so the next getTexture checks the new resources again; the
        // game instead reloads its registered textures in place.
        byPath.values().removeIf(texture -> texture instanceof SimpleTexture);
    }
}
