/*
 * Draws a rotatable preview of a mob variant inside a GUI box. It uses a real preview entity
 * placed near the player, or, when there is none, a render state built without an entity for a
 * player avatar or another stateless mob. Each render call builds that state and fixes its pose.
 * It rebuilds the texture remap only when the remap key changes, then sizes and centres the model
 * from a cached ModelFit. The result is submitted as a picture-in-picture state. drag and click
 * change the yaw, pitch and baby/adult flag that the next render reads, and close drops the cached
 * entities, fits and walk ticks.
 */
package com.mg37.texturemixer.gui;

import com.mg37.texturemixer.compat.Walk;
import com.mg37.texturemixer.preview.MobPreviewRenderState;
import com.mg37.texturemixer.preview.ModelFit;
import com.mg37.texturemixer.preview.PlayerPreview;
import com.mg37.texturemixer.preview.PreviewClock;
import com.mg37.texturemixer.preview.PreviewEntities;
import com.mg37.texturemixer.preview.StatelessMobs;
import com.mg37.texturemixer.util.Ids;
import com.mg37.texturemixer.variant.VariantEntry;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.entity.state.PlayerRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.WalkAnimationState;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class MobPreview {
    /**
     * Walk step passed on every tick to both the entity walk and the stateless walk.
     */
    private static final float WALK_SPEED = 0.45F;
    private static final float PADDING = 0.12F;

    /**
     * Starting view angles in degrees; drag wraps yaw and clamps pitch.
     */
    private float yaw = 30F;
    private float pitch = 15F;

    @Nullable private String remapKey; // variant the remap was built for
    /**
     * Stays empty until the first render supplies a map for a remap key.
     */
    private Map<ResourceLocation, ResourceLocation> remap = Map.of();

    private boolean babyView;
    /**
     * Keyed by entity type, baby flag and renderer identity, so each combination keeps its own
     * measured bounds and eased scale and centre.
     */
    private final Map<String, ModelFit> fits = new HashMap<>();
    /**
     * Weak keys let preview entities that are dropped elsewhere leave this map instead of being
     * held by their last-seen tick.
     */
    private final Map<Entity, Integer> walkTicks = new WeakHashMap<>();
    private final WalkAnimationState statelessWalk = new WalkAnimationState();
    /**
     * -1 means not yet seeded, so the first stateless advance takes no steps.
     */
    private int statelessTick = -1;
    /**
     * A zero-size box so clicks miss until render lays out the toggle.
     */
    private PickerTab.Box toggle = new PickerTab.Box(0, 0, 0, 0);

    public void drag(double dx, double dy) {
        // Horizontal drag turns 1.5 degrees per unit; for example, yaw 170 with dx 10 gives 185,
        // which wraps to -175.
        yaw = Mth.wrapDegrees(yaw + (float) dx * 1.5F);
        // Vertical drag tilts one degree per unit, held between -30 and 50.
        pitch = Mth.clamp(pitch + (float) dy, -30F, 50F);
    }

    public void close() {
        PreviewEntities.clear();
        fits.clear();
        walkTicks.clear();
    }

    public void clearFits() {
        // Emptying the fits makes each model be measured again and its scale eased again from the
        // start.
        fits.clear();
    }

    // true if the click landed on the baby/adult toggle
    public boolean click(double mx, double my) {
        // Tests against the box laid out by the last render, which is zero-size whenever the
        // toggle is hidden.
        if (toggle.contains(mx, my)) {
            babyView = !babyView;
            return true;
        }
        return false;
    }

    // false when it can't be rendered
    public boolean render(GuiGraphics graphics, VariantEntry variant, boolean modelBaby,
            @Nullable EntityRenderer<?, ?> renderer, String remapKey,
            Supplier<Map<ResourceLocation, ResourceLocation>> remap, PickerTab.Box box, int mouseX, int mouseY) {
        if (variant.entityType() == null) {
            return false;
        }
        Minecraft mc = Minecraft.getInstance();
        int ticks = PreviewClock.ticks();
        float partialTick = PreviewClock.partialTick();

        boolean canBaby = PreviewEntities.canBeBaby(variant);
        // modelBaby forces the baby model; the toggle counts only when the type can be a baby.
        boolean showBaby = modelBaby || (canBaby && babyView);
        Entity entity = PreviewEntities.get(variant, showBaby);
        EntityRenderState state;
        boolean stateless = false;
        if (entity != null) {
            // placed every frame, near the player
            PreviewEntities.placeNearPlayer(entity);
            // Ties the entity's animation age to the shared preview clock.
            entity.tickCount = ticks;
            if (entity instanceof LivingEntity living) {
                advanceWalk(living, ticks);
            }
            try {
                PreviewEntities.ensureCamera(entity.level());
                // A renderer passed in by the caller wins over the dispatcher's renderer for the
                // entity.
                EntityRenderer<?, ?> rend = renderer != null ? renderer : mc.getEntityRenderDispatcher().getRenderer(entity);
                state = createState(rend, entity, partialTick);
            } catch (RuntimeException e) {
                // A failing entity type is recorded and the method returns false, so the caller
                // can skip this preview.
                PreviewEntities.markBroken(entity.getType(), e);
                return false; // only this entity type is marked broken
            }
        } else if (PreviewEntities.isWaitingForLevel()) {
            // While the level is not ready, only the dark box and outline are drawn, and true
            // still reports the preview as renderable.
            graphics.fill(box.x(), box.y(), box.x() + box.width(), box.y() + box.height(), 0x99000000);
            Theme.outline(graphics, box.x(), box.y(), box.width(), box.height(), 0xFF555555);
            return true; // loading state
        } else if (PlayerPreview.isPlayer(variant.entityType())) {
            state = PlayerPreview.create(renderer);
            if (state == null) {
                return false;
            }
            stateless = true;
        } else {
            state = StatelessMobs.create(variant, renderer);
            if (state == null) {
                return false; // no compatible renderer
            }
            stateless = true;
        }

        // The avatar gets the preview skin and no score text under its name.
        if (state instanceof PlayerRenderState avatar && PlayerPreview.isPlayer(variant.entityType())) {
            avatar.skin = PlayerPreview.skin();
            avatar.scoreText = null;
        }
        if (stateless) {
            advanceStatelessWalk(ticks);
            // With no entity to supply an age, the clock ticks plus the partial tick drive the
            // animations.
            state.ageInTicks = ticks + partialTick;
            if (state instanceof LivingEntityRenderState living) {
                // drive the walk animation without a real entity
                living.walkAnimationPos = statelessWalk.position(partialTick);
                living.walkAnimationSpeed = statelessWalk.speed(partialTick);
            }
        }
        state.nameTag = null;
        if (state instanceof LivingEntityRenderState living) {
            // Facing is fixed here; all turning comes from the orientation quaternion built below.
            living.bodyRot = 180F;
            living.yRot = 0F;
            living.xRot = 0F;
            // undo the render scale so the box holds the unscaled size
            living.boundingBoxWidth /= living.scale;
            living.boundingBoxHeight /= living.scale;
            // Example: a box height of 0.9 at scale 0.5 becomes 1.8, and scale is then reset to 1.
            living.scale = 1.0F;
        }

        // The supplier runs only when the key changes, and remapKey must not be null since equals
        // is called on it.
        if (!remapKey.equals(this.remapKey)) {
            this.remapKey = remapKey;
            this.remap = remap.get();
            for (ResourceLocation texture : this.remap.values()) {
                mc.getTextureManager().getTexture(texture); // build the overrides now
            }
        }

        // identityHashCode separates renderer overrides; a null renderer hashes to 0.
        ModelFit fit = fits.computeIfAbsent(
                variant.entityType() + "|" + showBaby + "|" + System.identityHashCode(renderer),
                key -> new ModelFit()
        );
        float staticScale;
        Vector3f translation;
        if (fit.measured()) {
            // Fit the model's projected height (at the current pitch) and
            // width into about 76% of the box.
            float height = Math.max(0.2F, fit.maxY() - fit.minY());
            float radius = Math.max(0.15F, fit.radius());
            // Pitch is floored at 20 degrees so the depth term always adds some height.
            float angle = Math.max(Math.abs(pitch), 20F) * Mth.DEG_TO_RAD;
            // Example: height 2, radius 0.5 and pitch 15 use 20 degrees, giving 2×0.940 + 1×0.342
            // ≈ 2.22.
            float projectedHeight = height * Mth.cos(angle) + 2F * radius * Mth.sin(angle);
            float projectedWidth = 2F * radius;
            float usableW = box.width() * 0.76F;
            float usableH = box.height() * 0.76F;
            // Example: a 100×120 box gives min(76/1, 91.2/2.22) ≈ 41.1; the result is never below
            // 2.
            float targetScale = Math.max(2.0F, Math.min(usableW / projectedWidth, usableH / projectedHeight));
            // Ease toward the target; the displayed scale only ever shrinks.
            fit.displayScale = fit.displayScale <= 0F ? targetScale
                    : Mth.lerp(0.15F, fit.displayScale, Math.min(fit.displayScale, targetScale));
            // Negating the midpoint of the measured bounds moves it to the origin (minY 0, maxY 2
            // gives -1), eased 15% per frame, with NaN meaning not yet set.
            float targetCenter = -(fit.minY() + fit.maxY()) / 2F;
            fit.displayCenter = Float.isNaN(fit.displayCenter) ? targetCenter
                    : Mth.lerp(0.15F, fit.displayCenter, targetCenter);
            staticScale = fit.displayScale;
            translation = new Vector3f(0, fit.displayCenter, 0);
        } else {
            staticScale = 0.01F; // placeholder marker
            // Before measurement, the model is centred on half its bounding box height, using at
            // least 0.3.
            translation = new Vector3f(0, -Math.max(0.3F, state.boundingBoxHeight) / 2F, 0);
        }
        // Flip the Y-down render frame, then apply the drag pitch and yaw.
        Quaternionf pitchRotation = new Quaternionf().rotateX(pitch * Mth.DEG_TO_RAD);
        Quaternionf orientation = new Quaternionf()
                .rotateZ(Mth.PI)
                .mul(pitchRotation)
                .rotateY(yaw * Mth.DEG_TO_RAD);
        // The background is filled before submission so the model draws on top of it.
        graphics.fill(box.x(), box.y(), box.x() + box.width(), box.y() + box.height(), 0x99000000);
        // The bounds are inset by one pixel so the outline drawn after it stays visible.
        graphics.guiRenderState.submitPicturesInPictureState(new MobPreviewRenderState(
                state, stateless, orientation,
                pitchRotation,
                translation, this.remap,
                box.x() + 1, box.y() + 1, box.x() + box.width() - 1, box.y() + box.height() - 1,
                staticScale, null, fit, renderer
        ));
        Theme.outline(graphics, box.x(), box.y(), box.width(), box.height(), 0xFF555555);

        if (state instanceof LivingEntityRenderState living
                && entity != null && PreviewEntities.livesInWater(entity)) {
            living.isInWater = true;
        }

        // The toggle appears only when the type can be a baby and the baby model is not forced;
        // otherwise its box is zeroed so click ignores it.
        if (canBaby && !modelBaby) {
            Component label = Component.translatable(
                    babyView ? "texturemixer.preview.show_adult" : "texturemixer.preview.show_baby"
            );
            // Adds 5 pixels of padding on each side of the label, anchored 4 pixels in from the
            // box's top-right corner.
            int width = mc.font.width(label) + 10;
            toggle = new PickerTab.Box(box.x() + box.width() - width - 4, box.y() + 4, width, 13);
            boolean over = toggle.contains(mouseX, mouseY);
            Draw.sprite(graphics, Ids.of("minecraft", over ? "widget/button_highlighted" : "widget/button"),
                    toggle.x(), toggle.y(), width, 13);
            // The label turns yellow while the baby view is active.
            graphics.drawString(mc.font, label, toggle.x() + 5, toggle.y() + 3,
                    babyView ? 0xFFFFFF55 : 0xFFFFFFFF, true);
        } else {
            toggle = new PickerTab.Box(0, 0, 0, 0);
        }
        return true;
    }

    // raw call: the renderer's generic types are unknown here
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static EntityRenderState createState(EntityRenderer<?, ?> renderer, Entity entity, float partialTick) {
        EntityRenderer raw = renderer;
        return raw.createRenderState(entity, partialTick);
    }

    // tick-based walk: first sighting seeds without stepping (no catch-up jump)
    private void advanceWalk(LivingEntity living, int ticks) {
        // put records the current tick and returns the previous one in a single lookup.
        Integer last = walkTicks.put(living, ticks);
        // Steps are capped at 40; for example, ticks 100 then 103 give 3 steps, and a gap of 500
        // gives 40. A clock going backwards gives a negative count, so no steps are taken.
        int steps = last == null ? 0 : Math.min(40, ticks - last);
        for (int i = 0; i < steps; i++) {
            Walk.step(living, WALK_SPEED);
        }
    }

    private void advanceStatelessWalk(int ticks) {
        // Same cap as advanceWalk, but one walk state is shared by every stateless preview this
        // object draws.
        int steps = statelessTick < 0 ? 0 : Math.min(40, ticks - statelessTick);
        statelessTick = ticks;
        for (int i = 0; i < steps; i++) {
            statelessWalk.update(WALK_SPEED, 0.4F, 1.0F);
        }
    }
}
