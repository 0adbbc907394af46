// Stand-in for the Minecraft host: the renderer providers of the stand-in's mobs, each a tiny model and textures from its state.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.state.FoxRenderState;
import net.minecraft.client.renderer.entity.state.IronGolemRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.entity.state.PigRenderState;
import net.minecraft.client.renderer.entity.state.PlayerRenderState;
import net.minecraft.client.renderer.entity.state.VillagerRenderState;
import net.minecraft.client.renderer.texture.MissingTextureAtlasSprite;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Fox;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;

public final class EntityRenderers {
    private static final Map<EntityType<?>, EntityRendererProvider<?>> PROVIDERS = new HashMap<>();
    private static final float[] HUMANOID = {-4, -8, -4, 8, 8, 8, -4, 0, -2, 8, 24, 4};

    static {
        // Only five mob types get renderers here, whereas Minecraft registers one for every entity
        // type it draws.
        register(EntityType.ZOMBIE, c -> new MobRenderer<Zombie, LivingEntityRenderState>(c, LivingEntityRenderState::new, (zombie, s) -> {},
                s -> List.of(entity("zombie/zombie")), HUMANOID));
        register(EntityType.PIG, c -> new MobRenderer<Pig, PigRenderState>(c, PigRenderState::new, (pig, s) -> s.variant = pig.getVariant().value(),
                s -> List.of(s.variant == null ? MissingTextureAtlasSprite.getLocation() : s.variant.modelAndTexture().asset().texturePath()),
                -5, 10, -7, 10, 14, 14, -4, 6, -13, 8, 8, 6));
        register(EntityType.FOX, c -> new MobRenderer<Fox, FoxRenderState>(c, FoxRenderState::new, (fox, s) -> s.variant = fox.getVariant(),
                s -> List.of(entity(s.variant == Fox.Variant.SNOW ? "fox/snow_fox" : "fox/fox")), -3, 14, -5, 6, 10, 10, -4, 11, -10, 8, 6, 6));
        register(EntityType.VILLAGER, c -> new MobRenderer<Villager, VillagerRenderState>(c, VillagerRenderState::new,
                (villager, s) -> s.villagerData = villager.getVillagerData(), EntityRenderers::villager, HUMANOID));
        register(EntityType.IRON_GOLEM, c -> new MobRenderer<IronGolem, IronGolemRenderState>(c, IronGolemRenderState::new, (golem, s) -> {},
                s -> List.of(entity("iron_golem/iron_golem")), -4, -21, -7, 8, 10, 8, -9, -11, -6, 18, 35, 11));
    }

    private EntityRenderers() {}

    private static <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider) { PROVIDERS.put(type, provider); }

    public static Map<EntityType<?>, EntityRenderer<?, ?>> createEntityRenderers(EntityRendererProvider.Context context) {
        Map<EntityType<?>, EntityRenderer<?, ?>> renderers = new HashMap<>();
        PROVIDERS.forEach((type, provider) -> renderers.put(type, provider.create(context)));
        return renderers;
    }

    public static Map<PlayerSkin.Model, EntityRenderer<? extends Player, ?>> createPlayerRenderers(EntityRendererProvider.Context context) {
        // Both models share one plain renderer, while Minecraft builds its player renderer with
        // slim arms for SLIM.
        return Map.of(PlayerSkin.Model.WIDE, player(context), PlayerSkin.Model.SLIM, player(context));
    }

    private static EntityRenderer<Player, PlayerRenderState> player(EntityRendererProvider.Context context) {
        return new MobRenderer<>(context, PlayerRenderState::new,
                (player, s) -> s.skin = Minecraft.getInstance().getSkinManager().getInsecureSkin(player.getGameProfile()), s -> List.of(s.skin.texture()), HUMANOID);
    }

    private static ResourceLocation entity(String path) { return ResourceLocation.withDefaultNamespace("textures/entity/" + path + ".png"); }

    private static List<ResourceLocation> villager(VillagerRenderState state) {
        List<ResourceLocation> textures = new ArrayList<>(List.of(entity("villager/villager")));
        if (state.villagerData == null) return textures;
        ResourceLocation type = BuiltInRegistries.VILLAGER_TYPE.getKey(state.villagerData.type().value());
        ResourceLocation profession = BuiltInRegistries.VILLAGER_PROFESSION.getKey(state.villagerData.profession().value());
        textures.add(entity("villager/type/" + type.getPath()));
        if (!profession.getPath().equals("none")) textures.add(entity("villager/profession/" + profession.getPath()));
        return textures;
    }

    private static final class MobRenderer<T extends LivingEntity, S extends LivingEntityRenderState> extends LivingEntityRenderer<T, S, EntityModel<S>> {
        private final Supplier<S> state;
        private final BiConsumer<T, S> extract;
        private final Function<S, List<ResourceLocation>> textures;

        MobRenderer(EntityRendererProvider.Context context, Supplier<S> state, BiConsumer<T, S> extract, Function<S, List<ResourceLocation>> textures, float... boxes) {
            super(context, new EntityModel<>(ModelPart.boxes(boxes)));
            this.state = state;
            this.extract = extract;
            this.textures = textures;
        }

        @Override public S createRenderState() { return state.get(); }

        @Override public void extractRenderState(T entity, S s, float partialTick) {
            super.extractRenderState(entity, s, partialTick);
            extract.accept(entity, s);
        }

        @Override public ResourceLocation getTextureLocation(S s) { return textures.apply(s).get(0); }

        @Override public void render(S s, PoseStack pose, MultiBufferSource buffers, int packedLight) {
            // Only opens one buffer per texture and draws nothing, unlike Minecraft's living
            // renderers, which pose and draw the model with its texture.
            textures.apply(s).forEach(texture -> buffers.getBuffer(RenderType.entityCutoutNoCull(texture)));
        }
    }
}
