/*
 * Renders cached 3D previews of model meshes inside GUI boxes. render looks each key up in a cache
 * that holds a Built per key: the mesh's quads, each given a preview texture and centred on the
 * origin, plus a bounding radius. A failed build is cached as empty and is not retried until
 * clear(). There are three view modes: fixed inventory-style angles; a gently swaying view for
 * generated flat items; and the model's own view angles plus mouse-drag offsets. Animated texture
 * strips have their V coordinates squeezed to one frame at build time and shifted to the current
 * frame on every render.
 */
package com.mg37.texturemixer.gui;

import com.mg37.texturemixer.TextureMixer;
import com.mg37.texturemixer.preview.ModelPreviewRenderState;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.Nullable;

final class ModelPreview {
    /**
     * Points at the quad at index in Built.quads whose texture is a vertical strip of frameCount
     * frames, each frameV of the texture's height.
     */
    private record Animated(int index, @Nullable String pack, ResourceLocation file, int frameCount, float frameV) {
        @Nullable
        public String pack() {
            return pack;
        }
    }

    /**
     * view holds pitch, yaw and roll at indices 0, 1 and 2, or is null for default angles. center
     * is the pre-centring bounding-box centre, and extent is the bounding radius, never below 1.
     */
    private record Built(
            List<ModelPreviewRenderState.RenderQuad> quads,
            List<Animated> animated,
            boolean generated,
            float @Nullable [] view,
            float[] center,
            float extent
    ) {
    }

    /**
     * An empty Optional records a build that failed or produced no mesh, so it is not attempted
     * again every frame.
     */
    private final Map<String, Optional<Built>> cache = new HashMap<>();
    private final boolean inventoryStyle;
    private final boolean icon;
    private float yaw;
    private float pitch;

    ModelPreview() {
        this(false);
    }

    ModelPreview(boolean inventoryStyle) {
        this(inventoryStyle, false);
    }

    ModelPreview(boolean inventoryStyle, boolean icon) {
        // An icon always uses the inventory-style fixed angles.
        this.inventoryStyle = inventoryStyle || icon;
        this.icon = icon;
        resetView();
    }

    private void resetView() {
        // Drag offsets start at zero; the base angles come from the model's
        // own view or the defaults in viewYaw/viewPitch.
        yaw = 0;
        pitch = 0;
    }

    /**
     * Drag offsets only affect the generated-item and model-view modes; inventory-style rendering
     * ignores them.
     */
    void drag(double dx, double dy) {
        yaw = Mth.wrapDegrees(yaw + (float) dx * 1.5F);
        pitch = Mth.clamp(pitch + (float) dy, -60F, 60F);
    }

    void clear() {
        cache.clear(); // models/textures may have changed
    }

    /**
     * Returns false when there is nothing to draw: a failed build, or every quad skipped for lack
     * of a texture. The caller can then fall back to other rendering.
     */
    boolean render(GuiGraphics gg, String key, Supplier<ModelMeshBuilder.@Nullable Mesh> meshSupplier, PickerTab.Box box) {
        Built built = cache.computeIfAbsent(key, ignored -> Optional.ofNullable(build(meshSupplier))).orElse(null);
        if (built == null || built.quads().isEmpty()) {
            return false;
        }
        float yaw, pitch, roll, scale;
        if (inventoryStyle) {
            // Generated (flat) items face the viewer straight on; others use
            // the model's own view angles.
            yaw = built.generated() ? 0F : viewYaw(built, 0F);
            pitch = built.generated() ? 0F : viewPitch(built, 0F);
            roll = viewRoll(built);
            float fill = icon ? (built.generated() ? 1.30F : 1.05F) : (built.generated() ? 1.00F : 0.80F);
            // The extent is a radius, so 2 * extent is the model's largest diameter at any
            // rotation. For example, a generated item with extent 8 in an 80x60 box at fill 1.00
            // gets a scale of 60 / 16 = 3.75, which fills the shorter side exactly.
            scale = Math.min(box.width(), box.height()) * fill / (2F * built.extent());
        } else if (built.generated()) {
            // Millis modulo 6283, divided by 1000, runs from 0 to about 2π, so the ±4 degree sway
            // completes one cycle roughly every 6.3 s.
            yaw = 25F + this.yaw + Mth.sin((Util.getMillis() % 6283L) / 1000F) * 4F;
            pitch = 10F + this.pitch;
            roll = -12F;
            scale = Math.min(box.width(), box.height()) * 0.7F / (2F * built.extent());
        } else {
            yaw = viewYaw(built, this.yaw);
            pitch = viewPitch(built, this.pitch);
            roll = viewRoll(built);
            scale = Math.min(box.width(), box.height()) * 0.6F / (2F * built.extent());
        }
        return renderMesh(gg, built, yaw, pitch, roll, scale, box);
    }

    private boolean renderMesh(GuiGraphics gg, Built built, float yaw, float pitch, float roll, float scale, PickerTab.Box box) {
            List<ModelPreviewRenderState.RenderQuad> quads = built.quads();
            if (!built.animated().isEmpty()) {
                // The cached list is immutable and shared between frames, so animated quads are
                // replaced in a per-frame copy.
                quads = new java.util.ArrayList<>(quads);
                for (Animated animated : built.animated()) {
                    ModelPreviewRenderState.RenderQuad quad = quads.get(animated.index());
                    // With a 4-frame strip frameV is 0.25, so at frame 2 every V is shifted by
                    // 0.5. Odd indices of the flat uv array are V values.
                    float offset = TextureAnimation.currentFrame(animated.pack(), animated.file(), animated.frameCount()) * animated.frameV();
                    float[] uvs = quad.uvs().clone();
                    for (int i = 1; i < uvs.length; i += 2) {
                        uvs[i] += offset;
                    }
                    quads.set(animated.index(), new ModelPreviewRenderState.RenderQuad(
                            quad.texture(), quad.translucent(), quad.positions(), uvs
                    , quad.normal(), quad.color(), quad.cull()));
                }
            }
            // Icons draw across the whole box, with no background or border.
            if (icon) {
                submit(gg, new ModelPreviewRenderState(quads, yaw, pitch, roll, box.x(), box.y(), box.x() + box.width(), box.y() + box.height(), scale));
                return true;
            }
            // Non-icon previews get a translucent dark backing, a model area inset by 1 px, and an
            // outline drawn on top.
            gg.fill(box.x(), box.y(), box.x() + box.width(), box.y() + box.height(), 0x99000000);
            submit(gg, new ModelPreviewRenderState(
                    quads, yaw, pitch, roll,
                    box.x() + 1, box.y() + 1, box.x() + box.width() - 1, box.y() + box.height() - 1, scale
            ));
            Theme.outline(gg, box.x(), box.y(), box.width(), box.height(), 0xFF555555);
            return true;
    }

    private static void submit(GuiGraphics gg, ModelPreviewRenderState state) {
        gg.guiRenderState.submitPicturesInPictureState(state);
    }

    private static float viewYaw(Built built, float drag) {
        // The model's yaw is mirrored as 180 minus view[1]; without a view the default is -45
        // degrees.
        return (built.view() == null ? -45F : 180F - built.view()[1]) + drag;
    }

    private static float viewPitch(Built built, float drag) {
        return (built.view() == null ? 30F : built.view()[0]) + drag;
    }

    private static float viewRoll(Built built) {
        return built.view() == null ? 0F : built.view()[2];
    }

    private static @Nullable Built build(Supplier<ModelMeshBuilder.@Nullable Mesh> meshSupplier) {
        ModelMeshBuilder.Mesh mesh;
        try {
            mesh = meshSupplier.get();
        } catch (RuntimeException e) {
            TextureMixer.LOGGER.warn("Could not build the model preview", e);
            return null;
        }
        if (mesh == null) {
            return null;
        }
        List<ModelMeshBuilder.Quad> source = new java.util.ArrayList<>(mesh.quads());
        // Sorting by texture file groups quads that share a texture, so draws of the same texture
        // sit next to each other.
        source.sort(java.util.Comparator.comparing(quad -> quad.textureFile().toString()));
        List<ModelPreviewRenderState.RenderQuad> quads = new java.util.ArrayList<>();
        List<Animated> animated = new java.util.ArrayList<>();
        for (ModelMeshBuilder.Quad quad : source) {
            PackPreviewTextures.Preview texture = PackPreviewTextures.get(quad.texturePack(), quad.textureFile());
            if (texture == null) {
                continue; // no texture: skip the quad
            }
            // Scale V down to the first frame of an animated strip; the
            // current frame's offset is added at render time.
            float frameV = (float) texture.frameHeight() / texture.height();
            float[] uvs = quad.uvs().clone();
            for (int i = 1; i < uvs.length; i += 2) {
                uvs[i] *= frameV;
            }
            int frameCount = texture.height() / texture.frameHeight();
            if (frameCount > 1) {
                // quads.size() is the index this quad is about to take, which stays valid because
                // centring keeps the order.
                animated.add(new Animated(quads.size(), quad.texturePack(), quad.textureFile(), frameCount, frameV));
            }
            quads.add(new ModelPreviewRenderState.RenderQuad(
                    texture.texture(), texture.translucent(), quad.positions(), uvs
            , quad.normal(), quad.color(), quad.cull()));
        }
        float[] low = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE};
        float[] high = {-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        for (ModelPreviewRenderState.RenderQuad quad : quads) {
            // positions holds four vertices of x, y, z, so i % 3 picks the axis.
            for (int i = 0; i < 12; i++) {
                low[i % 3] = Math.min(low[i % 3], quad.positions()[i]);
                high[i % 3] = Math.max(high[i % 3], quad.positions()[i]);
            }
        }
        // With no quads, low and high still hold their sentinels, so the centre falls back to the
        // origin.
        float[] center = quads.isEmpty()
                ? new float[3]
                : new float[]{(low[0] + high[0]) / 2F, (low[1] + high[1]) / 2F, (low[2] + high[2]) / 2F};
        float extent = 0F;
        for (ModelPreviewRenderState.RenderQuad quad : quads) {
            for (int vertex = 0; vertex < 4; vertex++) {
                float dx = quad.positions()[vertex * 3] - center[0];
                float dy = quad.positions()[vertex * 3 + 1] - center[1];
                float dz = quad.positions()[vertex * 3 + 2] - center[2];
                extent = Math.max(extent, (float) Math.sqrt(dx * dx + dy * dy + dz * dz));
            }
        }
        // Center the mesh on the origin so extent and position share one frame.
        List<ModelPreviewRenderState.RenderQuad> centered = new java.util.ArrayList<>(quads.size());
        for (ModelPreviewRenderState.RenderQuad quad : quads) {
            float[] positions = quad.positions().clone();
            for (int i = 0; i < 12; i++) {
                positions[i] -= center[i % 3];
            }
            centered.add(new ModelPreviewRenderState.RenderQuad(
                    quad.texture(), quad.translucent(), positions, quad.uvs()
            , quad.normal(), quad.color(), quad.cull()));
        }
        // With no quads, extent is still 0; raising it to at least 1 keeps the scale division in
        // render finite.
        return new Built(List.copyOf(centered), List.copyOf(animated), mesh.generated(), mesh.view(), center, Math.max(1F, extent));
    }
}
