/*
 * Checks the mod's preview widgets by driving a Minecraft client built over a temporary game
 * directory, with resource packs written as PNG and text files before start(). start() installs a
 * screen whose render runs the current body, then copies that frame's picture-in-picture states
 * into submitted, so frame() only needs to swap body and ask for a frame. Assertions read the text
 * lines the client logs per frame (fill, sprite, text, pip) and the sounds gathered in out. idle()
 * must run between frames whenever a preview loads in the background, and resetStatics clears
 * lazily built statics so one test's cached state does not leak into the next.
 */
package com.mg37.texturemixer.gui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mg37.texturemixer.TestPacks;
import com.mg37.texturemixer.conflict.Category;
import com.mg37.texturemixer.conflict.ConflictScanner.ConflictObject;
import com.mg37.texturemixer.preview.AuthorHeadMesh;
import com.mg37.texturemixer.preview.AuthorHeadRenderState;
import com.mg37.texturemixer.preview.ModelFit;
import com.mg37.texturemixer.preview.MobPreviewRenderState;
import com.mg37.texturemixer.preview.ModelPreviewRenderState;
import com.mg37.texturemixer.preview.PipPool;
import com.mg37.texturemixer.preview.PreviewEntities;
import com.mg37.texturemixer.preview.PreviewLevel;
import com.mg37.texturemixer.variant.VariantEntry;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.render.state.pip.PictureInPictureRenderState;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The previews in the stand-in game: mobs in menus and in a world, models, the author head, several in a frame. */
class PreviewsTest {
    /**
     * Box at x 10, y 10, 100 wide and 100 tall; the loading fill spans 10 10 110 110 and the
     * expected pips sit one pixel inside it, at 11 11 to 109 109.
     */
    private static final PickerTab.Box BOX = new PickerTab.Box(10, 10, 100, 100);
    private static final String ZOMBIE = "minecraft:textures/entity/zombie/zombie.png";
    /**
     * Log line of a mob pip drawn in BOX; each test appends the texture it expects to follow
     * textures=.
     */
    private static final String MOB = "pip texturemixer mob preview 11 11 109 109 textures=";

    /**
     * A fresh folder for each test; packs go under its resourcepacks folder, one subfolder per
     * pack name.
     */
    @TempDir
    Path gameDir;

    /**
     * Every line the client logs, fed by the sink given to Minecraft in start(), so sounds played
     * outside a frame show up here as well.
     */
    private final List<String> out = new ArrayList<>();
    /**
     * Refilled on each frame after body has run, so it holds only that frame's states and the
     * tests can cast them to their render state types.
     */
    private final List<PictureInPictureRenderState> submitted = new ArrayList<>();
    private Minecraft mc;
    /**
     * The drawing the screen runs each frame; frame() replaces it before rendering.
     */
    private Consumer<GuiGraphics> body = graphics -> {};

    @Test
    void mobPreviewInMenus() throws Exception {
        png("a", ZOMBIE, 2, 2, 0xFF22AA22);
        start();
        // Clears the shared preview level so it loads again here, which lets the first frame below
        // catch it still loading.
        resetStatics(PreviewLevel.class, "registries", "loading", "instance", "failed");
        final MobPreview mobs = new MobPreview();
        final VariantEntry zombie = entry(EntityType.ZOMBIE, ZOMBIE);
        // Maps vanilla's zombie texture to pack a's copy, which the pip then names as
        // texturemixer:preview/file_a/textures/entity/zombie/zombie.png.
        final Supplier<Map<ResourceLocation, ResourceLocation>> remap =
                () -> Map.of(id(ZOMBIE), PackPreviewTextures.get("file/a", id(ZOMBIE)).texture());
        final Consumer<GuiGraphics> zombieFrame = g -> mobs.render(g, zombie, false, null, "zombie|a", remap, BOX, 0, 0);

        // Parking one blocking task on each background thread keeps the preview's load from
        // starting, so the first frame has to draw the loading state.
        final CompletableFuture<Void> busy = new CompletableFuture<>();
        final ThreadPoolExecutor background = (ThreadPoolExecutor) Util.backgroundExecutor();
        for (int i = 0; i < background.getMaximumPoolSize(); i++) background.execute(busy::join);
        final List<String> loading = frame(zombieFrame);
        busy.complete(null);
        // While loading, a dark fill covers the box and no pip is submitted.
        assertTrue(loading.contains("fill 10 10 110 110 #99000000") && pips(loading).isEmpty(), String.join("\n", loading));
        // Releasing the parked tasks and waiting here lets the load finish before the next frame.
        idle();
        final List<String> adult = frame(zombieFrame);
        assertEquals(List.of(MOB + "texturemixer:preview/file_a/textures/entity/zombie/zombie.png"), pips(adult));

        // The toggle's sprite line carries its x and y as the third and fourth words; clicking one
        // pixel inside them switches the preview to a baby.
        final String toggle = adult.stream().filter(line -> line.startsWith("sprite minecraft:widget/button")).findFirst().orElseThrow();
        final String[] at = toggle.split(" ");
        assertTrue(mobs.click(Integer.parseInt(at[2]) + 1, Integer.parseInt(at[3]) + 1));
        final List<String> baby = frame(zombieFrame);
        assertTrue(baby.stream().anyMatch(line -> line.startsWith("text ") && line.contains("#FFFFFF55")), String.join("\n", baby));
        // The baby entity is cached apart from the adult, under the same entry with the flag set.
        assertTrue(((LivingEntity) PreviewEntities.get(zombie, true)).isBaby());

        // With an empty remap, the cold pig and snow fox variants show their vanilla texture
        // unchanged.
        for (final String variant : List.of("pig/cold_pig", "fox/snow_fox")) {
            final String texture = "minecraft:textures/entity/" + variant + ".png";
            final EntityType<?> type = variant.startsWith("pig") ? EntityType.PIG : EntityType.FOX;
            final List<String> lines = frame(g -> new MobPreview().render(g, entry(type, texture), false, null, variant, Map::of, BOX, 0, 0));
            assertEquals(List.of(MOB + texture), pips(lines));
        }

        final String skin = DefaultPlayerSkin.get(mc.getGameProfile()).texture().toString();
        final List<String> player = frame(g -> new MobPreview().render(g, entry(EntityType.PLAYER, skin), false, null, "player", Map::of, BOX, 0, 0));
        assertEquals(List.of(MOB + skin), pips(player));

        // A renderer that throws must leave no golem cached, so a later frame can build it again.
        final VariantEntry golem = entry(EntityType.IRON_GOLEM, "minecraft:textures/entity/iron_golem/iron_golem.png");
        final MobPreview golems = new MobPreview();
        frame(g -> golems.render(g, golem, false, brokenRenderer(), "golem", Map::of, BOX, 0, 0));
        assertNull(PreviewEntities.get(golem));
        // Without the broken renderer, the first frame starts a fresh load; after idle the next
        // frame shows the golem pip.
        final Consumer<GuiGraphics> golemFrame = g -> golems.render(g, golem, false, null, "golem", Map::of, BOX, 0, 0);
        frame(golemFrame);
        idle();
        final List<String> fallback = frame(golemFrame);
        assertEquals(List.of(MOB + golem.texture()), pips(fallback));
    }

    @Test
    void mobPreviewInAWorldStandsOnTheGroundAndWalks() throws Exception {
        start();
        mc.level = new ClientLevel();
        mc.player = new LocalPlayer(mc.level, mc.getGameProfile());
        mc.player.setPos(3.5, 70, -2.5);
        final MobPreview mobs = new MobPreview();
        final VariantEntry zombie = entry(EntityType.ZOMBIE, ZOMBIE);
        final Consumer<GuiGraphics> zombieFrame = g -> mobs.render(g, zombie, false, null, "zombie", Map::of, BOX, 0, 0);

        assertEquals(List.of(MOB + ZOMBIE), pips(frame(zombieFrame)));
        final LivingEntity entity = (LivingEntity) PreviewEntities.get(zombie);
        // The entity joins the player's level at the player's x and z; y is asserted as 64 rather
        // than the player's 70, so it is expected to stand on the ground.
        assertTrue(entity.level() == mc.level && entity.getX() == 3.5 && entity.getY() == 64 && entity.getZ() == -2.5);
        // Sampling the walk position before and after a 120 ms pause checks that each frame
        // advances the walk animation.
        final float walked = entity.walkAnimation.position(1F);
        Thread.sleep(120);
        frame(zombieFrame);
        assertTrue(entity.walkAnimation.position(1F) > walked);
    }

    @Test
    void modelPreviewBuildsCenteredQuadsFromThePack() throws Exception {
        png("a", "minecraft:textures/block/stone.png", 2, 2, 0xFF808080);
        png("a", "minecraft:textures/item/diamond_sword.png", 2, 2, 0xFF33CCCC);
        TestPacks.text(gameDir.resolve("resourcepacks/a"), "minecraft:models/block/oak_leaves.json", "{\"parent\": \"minecraft:block/cube\"}");
        // Pack b's stone is 2 wide and 4 tall and its mcmeta sets up an animation, so it holds two
        // 2x2 frames, each half of the image height.
        png("b", "minecraft:textures/block/stone.png", 2, 4, 0xFF404040);
        TestPacks.text(gameDir.resolve("resourcepacks/b"), "minecraft:textures/block/stone.png.mcmeta", "{\"animation\": {\"frametime\": 1}}");
        start();

        final ModelMeshBuilder.Mesh stone = ModelMeshBuilder.build("file/a", object(Category.BLOCKS, "stone"));
        // A full cube gives six faces, seen from the view angles 30, 225 and 0.
        assertEquals(6, stone.quads().size());
        assertFalse(stone.generated());
        assertArrayEquals(new float[]{30, 225, 0}, stone.view());
        for (final ModelMeshBuilder.Quad quad : stone.quads()) {
            assertEquals("file/a", quad.texturePack());
            assertEquals(id("minecraft:textures/block/stone.png"), quad.textureFile());
        }
        // Every coordinate of each render quad is plus or minus 8, so the 16-unit cube is centred
        // on the origin.
        final List<ModelPreviewRenderState.RenderQuad> quads = modelFrame(new ModelPreview(), () -> stone).quads();
        for (final ModelPreviewRenderState.RenderQuad quad : quads) {
            assertEquals(id("texturemixer:preview/file_a/textures/block/stone.png"), quad.texture());
            for (final float position : quad.positions()) assertEquals(8F, Math.abs(position));
        }

        final ModelMeshBuilder.Mesh sword = ModelMeshBuilder.build("file/a", object(Category.ITEMS, "diamond_sword"));
        // The sword has no block model and is built as a generated item with two quads, both using
        // pack a's texture.
        assertTrue(sword.generated());
        assertEquals(2, sword.quads().size());
        assertEquals("file/a", sword.quads().get(0).texturePack());

        final ModelPreview animated = new ModelPreview();
        final Supplier<ModelMeshBuilder.Mesh> strip = () -> ModelMeshBuilder.build("file/b", object(Category.BLOCKS, "stone"));
        final float first = modelFrame(animated, strip).quads().get(0).uvs()[1];
        float later = first;
        // Polls up to 20 frames, 20 ms apart, until the animation moves on; the two-frame strip
        // then shifts v by exactly 0.5.
        for (int i = 0; i < 20 && later == first; i++) {
            Thread.sleep(20);
            later = modelFrame(animated, strip).quads().get(0).uvs()[1];
        }
        assertEquals(0.5F, Math.abs(later - first));

        // The leaves model that only names a parent builds no mesh, and render then reports
        // nothing shown.
        assertNull(ModelMeshBuilder.build("file/a", object(Category.BLOCKS, "oak_leaves")));
        final boolean[] shown = {true};
        frame(g -> shown[0] = new ModelPreview().render(g, "leaves", () -> ModelMeshBuilder.build("file/a", object(Category.BLOCKS, "oak_leaves")), BOX));
        assertFalse(shown[0]);
    }

    @Test
    void authorHeadSpinsHopsAndReportsABadSkinOnce() throws Exception {
        start();
        resetStatics(AuthorHead.class, "mesh", "meshFailed");
        final AuthorHead head = new AuthorHead();
        // With x 300, y 150 and size 40, the head's pip spans 300 150 to 340 190.
        head.setBounds(300, 150, 40);
        final List<String> lines = frame(g -> head.render(g, mc.font, 0, 0));
        assertEquals(List.of("pip texturemixer author head 300 150 340 190 textures=texturemixer:textures/gui/author_skin.png"), pips(lines));
        assertTrue(lines.stream().anyMatch(line -> line.startsWith("text ") && line.endsWith(" by modmaker")));
        assertEquals(0F, ((AuthorHeadRenderState) submitted.get(0)).hop());

        // A click outside the head plays no sound and is not consumed; one inside plays the pickup
        // sound.
        assertFalse(head.mouseClicked(10, 10));
        assertTrue(out.stream().noneMatch(line -> line.startsWith("sound ")));
        assertTrue(head.mouseClicked(320, 170));
        assertTrue(out.get(out.size() - 1).startsWith("sound minecraft:entity.item.pickup "), out.get(out.size() - 1));
        // After the click and 60 ms, the next frame's head state has a positive hop.
        Thread.sleep(60);
        frame(g -> head.render(g, mc.font, 320, 170));
        assertTrue(((AuthorHeadRenderState) submitted.get(0)).hop() > 0F);

        // Pack big replaces the author skin with a 32x32 image; after the reload and the reset,
        // the head mesh has to be built again from it.
        png("big", "texturemixer:textures/gui/author_skin.png", 32, 32, 0xFF000000);
        mc.reloadResourcePacks();
        resetStatics(AuthorHead.class, "mesh", "meshFailed");
        final PrintStream err = System.err;
        final ByteArrayOutputStream log = new ByteArrayOutputStream();
        // System.err is captured to count the size warning, and the finally block puts it back
        // even when an assertion fails.
        System.setErr(new PrintStream(log, true));
        try {
            for (int i = 0; i < 2; i++) {
                final List<String> bad = frame(g -> head.render(g, mc.font, 0, 0));
                assertTrue(pips(bad).isEmpty() && bad.stream().anyMatch(line -> line.endsWith(" by modmaker")));
            }
        } finally {
            System.setErr(err);
        }
        // Splitting with limit -1 keeps trailing pieces, so the piece count minus one equals the
        // number of warnings: two frames must log it exactly once.
        assertEquals(1, log.toString().split("author_skin.png must be 64x64", -1).length - 1, log.toString());
    }

    @Test
    void twoMobPreviewsInAFrameEachGetAPooledRenderer() throws Exception {
        start();
        final MobPreview left = new MobPreview();
        final MobPreview right = new MobPreview();
        final VariantEntry pig = entry(EntityType.PIG, "minecraft:textures/entity/pig/temperate_pig.png");
        final Consumer<GuiGraphics> both = g -> {
            left.render(g, pig, false, null, "pig", Map::of, BOX, 0, 0);
            right.render(g, pig, false, null, "pig", Map::of, new PickerTab.Box(200, 10, 60, 80), 0, 0);
        };
        // The first frame starts the loads and idle lets them finish, so the second frame draws
        // both pips.
        frame(both);
        idle();

        final List<String> lines = frame(both);
        // The right box at 200, 10, 60 wide and 80 tall puts its pip at 201 11 to 259 89.
        assertEquals(List.of(MOB + pig.texture(), "pip texturemixer mob preview 201 11 259 89 textures=" + pig.texture()), pips(lines));
        final List<?> pool = List.copyOf(pool());
        // Each preview on screen takes its own pooled state, and a further frame reuses those same
        // pooled entries in the same order.
        assertTrue(pool.size() >= 2 && pool.get(0) != pool.get(1));
        frame(both);
        assertEquals(pool, pool());
    }

    @Test
    void headMeshLeavesOutUndrawnHatFacesAndFitsFreezeAfterAFewSamples() throws IOException {
        final BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        // One opaque pixel at 43, 12 lies inside the hat's front region, u 40 to 48 and v 8 to 16,
        // so only that hat face is expected.
        image.setRGB(43, 12, 0xFF000000);
        final ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        final List<ModelPreviewRenderState.RenderQuad> quads =
                AuthorHeadMesh.build(NativeImage.read(new ByteArrayInputStream(png.toByteArray()))).quads();
        // Six head faces plus the single drawn hat face give seven quads.
        assertEquals(7, quads.size());
        final ModelPreviewRenderState.RenderQuad hat = quads.get(6);
        // The hat face sits at z -4.5, half a unit in front of the head, and faces -z.
        assertTrue(hat.translucent() && hat.normal().z == -1 && hat.positions()[2] == -4.5F);
        assertArrayEquals(new float[]{40 / 64F, 8 / 64F, 40 / 64F, 16 / 64F, 48 / 64F, 16 / 64F, 48 / 64F, 8 / 64F}, hat.uvs());

        final ModelFit fit = new ModelFit();
        // Radius 5 is the distance of (3, 0, 4) from the origin, a 3-4-5 triangle; y runs from 0
        // to 2.
        fit.add(3, 0, 4);
        fit.add(0, 2, 0);
        for (int sample = 1; sample <= 3; sample++) {
            fit.endSample();
            // The fit counts as measured after its first sample and freezes on the third.
            assertTrue(fit.measured() && fit.frozen() == (sample == 3));
        }
        assertTrue(fit.minY() == 0 && fit.maxY() == 2 && fit.radius() == 5);
    }

    /**
     * Uses out::add as the client's log sink, then waits for startup loads to finish before the
     * screen goes up.
     */
    private void start() {
        mc = new Minecraft(gameDir, out::add);
        idle();
        mc.setScreen(new Screen(Component.literal("previews")) {
            @Override
            public void render(final GuiGraphics graphics, final int mouseX, final int mouseY, final float partialTick) {
                body.accept(graphics);
                // Cleared after body runs and before the states are collected, so the list holds
                // this frame's states only.
                submitted.clear();
                graphics.guiRenderState.forEachPictureInPicture(submitted::add);
            }
        });
    }

    private List<String> frame(final Consumer<GuiGraphics> body) {
        this.body = body;
        // Returns the lines the client logged while drawing this frame.
        return mc.renderFrame(0, 0);
    }

    private ModelPreviewRenderState modelFrame(final ModelPreview preview, final Supplier<ModelMeshBuilder.Mesh> mesh) {
        // Fails unless render reports a shown model and the first pip is a model preview in BOX;
        // the frame's first submitted state is then returned.
        assertTrue(pips(frame(g -> assertTrue(preview.render(g, "model", mesh, BOX)))).get(0).startsWith("pip texturemixer model preview 11 11 109 109"));
        return (ModelPreviewRenderState) submitted.get(0);
    }

    /**
     * A finished background load can queue main-thread tasks, and those tasks can start more
     * background work, so the loop repeats until neither side has anything left.
     */
    private void idle() {
        do {
            while (!Util.backgroundIdle()) Thread.onSpinWait();
        } while (mc.runTasks() || !Util.backgroundIdle());
    }

    private void png(final String pack, final String id, final int width, final int height, final int argb) throws IOException {
        final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        // Walks the pixels by a single index: i % width gives x and i / width gives y, so every
        // pixel gets the same colour.
        for (int i = 0; i < width * height; i++) image.setRGB(i % width, i / width, argb);
        final String[] parts = id.split(":");
        // An id such as minecraft:textures/block/stone.png becomes
        // resourcepacks/<pack>/assets/minecraft/textures/block/stone.png.
        final Path file = gameDir.resolve("resourcepacks/" + pack + "/assets/" + parts[0] + "/" + parts[1]);
        Files.createDirectories(file.getParent());
        ImageIO.write(image, "png", file.toFile());
    }

    private EntityRenderer<Entity, EntityRenderState> brokenRenderer() {
        // The parts of the context this renderer never uses are passed as null.
        return new EntityRenderer<>(new EntityRendererProvider.Context(mc.getEntityRenderDispatcher(), null, null, null,
                mc.getResourceManager(), null, null, mc.font)) {
            @Override
            public EntityRenderState createRenderState() {
                return new EntityRenderState();
            }

            @Override
            public void render(final EntityRenderState state, final PoseStack pose, final MultiBufferSource buffers, final int light) {
                throw new IllegalStateException("broken on purpose");
            }
        };
    }

    private static List<String> pips(final List<String> lines) {
        return lines.stream().filter(line -> line.startsWith("pip ")).toList();
    }

    private static VariantEntry entry(final EntityType<?> type, final String texture) {
        final String path = id(texture).getPath();
        // The variant name is the path without the textures/entity/ prefix and the four-character
        // .png suffix, so textures/entity/zombie/zombie.png gives zombie/zombie.
        return new VariantEntry(texture, type, id(texture), path.substring("textures/entity/".length(), path.length() - 4));
    }

    private static ConflictObject object(final Category category, final String name) {
        // The object key has the form <category id>|minecraft:<name>, with no extra data and an
        // empty file list.
        return new ConflictObject(category.id() + "|minecraft:" + name, category, "minecraft", name, Map.of(), List.of());
    }

    private static ResourceLocation id(final String id) {
        return ResourceLocation.parse(id);
    }

    private static List<?> pool() throws ReflectiveOperationException {
        // Reads PipPool's private static POOLS map by reflection and returns the list kept for
        // MobPreviewRenderState.
        final Field pools = PipPool.class.getDeclaredField("POOLS");
        pools.setAccessible(true);
        return ((Map<?, List<?>>) pools.get(null)).get(MobPreviewRenderState.class);
    }

    /** Puts a class's lazily built statics back to their start, as in a fresh game. */
    private static void resetStatics(final Class<?> owner, final String... names) throws ReflectiveOperationException {
        for (final String name : names) {
            final Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            // A boolean field cannot hold null, so it is set to false; every other named field is
            // set to null.
            field.set(null, field.getType() == boolean.class ? false : null);
        }
    }
}
