// Stand-in for the Minecraft host: vertex buffers by render layer; a batch binds its textures through the TextureManager.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    class BufferSource implements MultiBufferSource {
        private static final VertexConsumer SINK = new VertexConsumer() {};
        private final Set<ResourceLocation> pending = new LinkedHashSet<>();
        private final Set<ResourceLocation> bound = new LinkedHashSet<>();

        @Override public VertexConsumer getBuffer(RenderType renderType) {
            pending.add(renderType.texture);
            return SINK;
        }

        public void endBatch() {
            // Nothing is drawn; each batch only records the texture id the TextureManager
            // resolves, so it can be read back with takeBound.
            for (ResourceLocation id : pending) bound.add(Minecraft.getInstance().getTextureManager().getTexture(id).id());
            pending.clear();
        }

        public List<ResourceLocation> takeBound() {
            List<ResourceLocation> out = List.copyOf(bound);
            bound.clear();
            return out;
        }
    }
}
