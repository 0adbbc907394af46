// Stand-in for the Minecraft host: finds each entity's renderer (built lazily from EntityRenderers) and renders states.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.MapRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.PlayerRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.client.resources.model.EquipmentAssetManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    private final ItemModelResolver itemModelResolver = new ItemModelResolver();
    private final MapRenderer mapRenderer = new MapRenderer();
    private final BlockRenderDispatcher blockRenderDispatcher = new BlockRenderDispatcher();
    private final Supplier<EntityModelSet> entityModels = () -> EntityModelSet.EMPTY;
    private final EquipmentAssetManager equipmentAssets = new EquipmentAssetManager();
    private final Font font;
    public @Nullable Camera camera;
    private @Nullable Map<EntityType<?>, EntityRenderer<?, ?>> renderers;
    private Map<PlayerSkin.Model, EntityRenderer<? extends Player, ?>> playerRenderers = Map.of();

    public EntityRenderDispatcher(Font font) { this.font = font; }

    /**
     * Only drops the renderers so the next lookup builds them again, where the game builds them
     * during the reload itself.
     */
    public void onResourceManagerReload(ResourceManager resourceManager) { renderers = null; }

    private Map<EntityType<?>, EntityRenderer<?, ?>> renderers() {
        if (renderers == null) {
            var context = new EntityRendererProvider.Context(this, itemModelResolver, mapRenderer, blockRenderDispatcher,
                    Minecraft.getInstance().getResourceManager(), entityModels.get(), equipmentAssets, font);
            renderers = EntityRenderers.createEntityRenderers(context);
            playerRenderers = EntityRenderers.createPlayerRenderers(context);
        }
        return renderers;
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T, ?> getRenderer(T entity) {
        if (!(entity instanceof Player player)) return (EntityRenderer<? super T, ?>) renderers().get(entity.getType());
        renderers();
        return (EntityRenderer<? super T, ?>) playerRenderers.get(Minecraft.getInstance().getSkinManager().getInsecureSkin(player.getGameProfile()).model());
    }

    @SuppressWarnings("unchecked")
    public <S extends EntityRenderState> EntityRenderer<?, ? super S> getRenderer(S renderState) {
        if (!(renderState instanceof PlayerRenderState player)) return (EntityRenderer<?, ? super S>) renderers().get(renderState.entityType);
        renderers();
        return (EntityRenderer<?, ? super S>) playerRenderers.get(player.skin.model());
    }

    public void prepare(Level level, Camera camera, @Nullable Entity crosshairPickEntity) { this.camera = camera; }

    /**
     * Orientation and shadow settings are ignored in this stub; the game keeps them for the frames
     * it renders.
     */
    public void overrideCameraOrientation(Quaternionf cameraOrientation) {}

    public void setRenderShadow(boolean renderShadow) {}

    @SuppressWarnings({"rawtypes", "unchecked"})
    public <S extends EntityRenderState> void render(S renderState, double x, double y, double z, PoseStack pose, MultiBufferSource buffers, int packedLight) {
        EntityRenderer renderer = getRenderer(renderState);
        pose.pushPose();
        pose.translate((float) x, (float) y, (float) z);
        // Only the entity itself is rendered, with no shadow, flames or hitbox, which the game's
        // dispatcher can also draw.
        renderer.render(renderState, pose, buffers, packedLight);
        pose.popPose();
    }
}
