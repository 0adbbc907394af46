package com.mg37.texturemixer.gui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mg37.texturemixer.TestPacks;
import com.mg37.texturemixer.preview.ModelPreviewRenderState;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.render.state.GuiRenderState;
import net.minecraft.client.main.Main;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The picker screen through the stand-in game's commands: packs a and b both retexture oak logs,
 * diamond swords and zombies, b with two more zombie looks; the config holds a rule for a zombie
 * named Bob (b, look 2) and an unnamed one for a creeper, which no pack provides.
 */
class PickerScreenTest {
    private static final String OAK_LOG = "minecraft:textures/block/oak_log.png";
    private static final String ZOMBIE_LOOKS = "minecraft:optifine/random/entity/zombie/zombie";
    private static final String GENERATED_ZOMBIE = "texturemixer/generated_pack/assets/minecraft/optifine/random/entity/zombie/zombie800.png";
    private static final String ROW_OAK_LOG = "click 30 90";
    private static final String ROW_ZOMBIE = "click 30 124";
    private static final String PACK_BACK = "click 220 143";
    private static final String PACK_NEXT = "click 409 143";
    private static final String LOOK_NEXT = "click 409 161";
    private static final String RESET = "click 250 180";
    private static final String NAMES_TAB = "click 100 12";

    private final List<Float> yaws = new ArrayList<>();

    @TempDir
    Path gameDir;

    @BeforeEach
    void packsAndRules() throws IOException {
        for (String name : List.of("a", "b")) {
            Path pack = gameDir.resolve("resourcepacks/" + name);
            Files.createDirectories(pack);
            Files.writeString(pack.resolve("pack.mcmeta"), "{\"pack\": {\"pack_format\": 64, \"description\": \"\"}}");
            int color = name.equals("a") ? 0x22AA22 : 0xAA2222;
            for (String file : List.of(OAK_LOG, "minecraft:textures/item/diamond_sword.png",
                    "minecraft:textures/entity/zombie/zombie.png")) {
                TestPacks.png(pack, file, color);
            }
        }
        TestPacks.png(gameDir.resolve("resourcepacks/b"), ZOMBIE_LOOKS + "2.png", 0x2222AA);
        TestPacks.png(gameDir.resolve("resourcepacks/b"), ZOMBIE_LOOKS + "3.png", 0xAAAA22);
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/texturemixer.json"), """
                {"names": [{"object": "mobs|minecraft:zombie", "pack": "file/b", "look": 2, "name": "Bob"},
                           {"object": "mobs|minecraft:creeper", "pack": "file/a", "look": 1, "name": ""}]}""");
    }

    @Test
    void allTabListsFiltersPicksStepsLooksAndResets() throws IOException {
        List<List<String>> frames = play("wait", "config", "render", "type ZÓMB", "render", "type x", "render",
                "key backspace", "key backspace", "key backspace", "key backspace", "key backspace",
                ROW_OAK_LOG, PACK_BACK, "yaw", "drag 300 80 20 0", "yaw",
                ROW_ZOMBIE, "render", "wait", "render", LOOK_NEXT, "render", LOOK_NEXT, "render",
                ROW_OAK_LOG, RESET, "render");
        String defaultB = "#FFA8A8A8 " + tr("texturemixer.status.default", "b");
        assertEquals(List.of("#FFFFFF55 " + tr("texturemixer.group.mat.swords"), "#FFFFFFFF Diamond Sword", defaultB,
                "#FFFFFF55 " + tr("texturemixer.group.mat.wood"), "#FFFFFFFF Oak Log", defaultB,
                "#FFFFFF55 " + tr("texturemixer.category.mobs"), "#FFFFFFFF Zombie", defaultB), rows(frames.get(0)));
        assertEquals(List.of("#FFFFFF55 " + tr("texturemixer.category.mobs"), "#FFFFFFFF Zombie", defaultB),
                rows(frames.get(1)));
        assertTrue(shown(frames.get(2)).contains("#FFA8A8A8 " + tr("texturemixer.empty_filtered")), frames.get(2)::toString);

        List<String> picked = rows(frames.get(4));
        assertEquals(List.of("#FFFFFFFF Oak Log", "#FF55FF55 " + tr("texturemixer.status.picked", "a"), "#FFFFFF55 *"),
                picked.subList(picked.indexOf("#FFFFFFFF Oak Log"), picked.indexOf("#FFFFFFFF Oak Log") + 3));
        assertEquals(30F, yaws.get(1) - yaws.get(0));
        assertTrue(pip(frames.get(4)).endsWith("textures=texturemixer:preview/file_b/textures/entity/zombie/zombie.png"));
        assertTrue(shown(frames.get(5)).contains("#FFFFFFFF " + tr("texturemixer.names.look", 1, 2)));
        assertTrue(pip(frames.get(5)).endsWith("/file_b/optifine/random/entity/zombie/zombie2.png"));
        assertTrue(pip(frames.get(6)).endsWith("/file_b/optifine/random/entity/zombie/zombie3.png"));
        assertEquals(rows(frames.get(0)), rows(frames.get(7)));
    }

    @Test
    void previewsShowTheShownPacksVariantMobAndUnnamedItem() throws IOException {
        for (String name : List.of("a", "b")) {
            TestPacks.png(gameDir.resolve("resourcepacks/" + name), "minecraft:textures/entity/pig/temperate_pig.png", 0x22AAAA);
        }
        Files.writeString(gameDir.resolve("config/texturemixer.json"), """
                {"names": [{"object": "items|minecraft:diamond_sword", "pack": "file/a", "look": 1, "name": "Fire"}]}""");
        List<List<String>> frames = play("wait", "config", "type pig", "click 30 58", "render", "wait", "render",
                "key backspace", "key backspace", "key backspace", "type diamond", "click 30 58", "render", "wait", "render");
        assertTrue(pip(frames.get(1)).endsWith("textures=texturemixer:preview/file_b/textures/entity/pig/temperate_pig.png"),
                frames.get(1)::toString);
        assertTrue(pip(frames.get(3)).endsWith("textures=texturemixer:preview/file_b/textures/item/diamond_sword.png"),
                frames.get(3)::toString);
    }

    @Test
    void namesTabEditsAndDeletesRules() throws IOException {
        List<List<String>> frames = play("wait", "config", NAMES_TAB, "render", "click 30 50", "render",
                LOOK_NEXT, "render", LOOK_NEXT, "render", PACK_BACK, PACK_NEXT, "render",
                "click 30 72", "click 350 180", "render", RESET, "render");
        assertEquals(List.of("#FFFFFFFF \"Bob\"", "#FFA8A8A8 Zombie",
                "#FFFFFFFF " + tr("texturemixer.names.unnamed"), "#FFFF7755 mobs|minecraft:creeper"), rows(frames.get(0)));
        assertTrue(shown(frames.get(1)).contains("#FFFFFFFF " + tr("texturemixer.names.look", 1, 2)));
        assertTrue(shown(frames.get(2)).contains("#FFFFFFFF " + tr("texturemixer.names.look", 2, 2)));
        assertTrue(shown(frames.get(3)).contains("#FFFFFFFF " + tr("texturemixer.names.look_base", 2)));
        List<String> repicked = shown(frames.get(4));
        assertTrue(repicked.contains("#FFFFFFFF " + tr("texturemixer.names.look_base", 2))
                && repicked.contains("#FFFFFF55 *"), repicked::toString);
        assertTrue(shown(frames.get(5)).contains("#FFFF7755 " + tr("texturemixer.names.detail.missing")));
        assertEquals(List.of("#FFFFFFFF \"Bob\"", "#FFA8A8A8 Zombie", "#FFFFFF55 *"), rows(frames.get(6)));
    }

    @Test
    void doneAppliesTheEditsAndCancelOrEscapeDropsThem() throws IOException {
        String[] edits = {"config", NAMES_TAB, "click 30 50", LOOK_NEXT, "click 40 12", ROW_OAK_LOG, PACK_BACK};
        play("wait");
        byte[] config = Files.readAllBytes(gameDir.resolve("config/texturemixer.json"));
        byte[] zombie = Files.readAllBytes(gameDir.resolve(GENERATED_ZOMBIE));
        List<String> cancelled = new ArrayList<>(List.of(edits));
        cancelled.add("click 327 224");
        cancelled.addAll(List.of(edits));
        cancelled.add("key escape");
        play(cancelled.toArray(String[]::new));
        assertArrayEquals(config, Files.readAllBytes(gameDir.resolve("config/texturemixer.json")));
        assertArrayEquals(zombie, Files.readAllBytes(gameDir.resolve(GENERATED_ZOMBIE)));

        List<String> done = new ArrayList<>(List.of(edits));
        done.add("click 250 224");
        play(done.toArray(String[]::new));
        String saved = Files.readString(gameDir.resolve("config/texturemixer.json"));
        assertTrue(saved.contains("\"blocks|minecraft:oak_log\": \"file/a\"") && saved.contains("\"look\": 3"), saved);
        assertArrayEquals(TestPacks.bytes(gameDir.resolve("resourcepacks/a"), OAK_LOG),
                Files.readAllBytes(gameDir.resolve("texturemixer/generated_pack/assets/minecraft/textures/block/oak_log.png")));
        assertArrayEquals(TestPacks.bytes(gameDir.resolve("resourcepacks/b"), ZOMBIE_LOOKS + "3.png"),
                Files.readAllBytes(gameDir.resolve(GENERATED_ZOMBIE)));
    }

    /**
     * Runs a game session on the commands, then waits for its background work, and returns what each
     * {@code render} printed. The test's own command {@code yaw} notes the turn of the block or item
     * preview the screen shows.
     */
    private List<List<String>> play(String... commands) throws IOException {
        List<String> out = new ArrayList<>();
        List<List<String>> frames = new ArrayList<>();
        List<String> session = new ArrayList<>(List.of(commands));
        session.add("wait");
        Iterator<String> next = session.iterator();
        int[] frameStart = {-1};
        Main.run(gameDir, new BufferedReader(Reader.nullReader()) {
            @Override
            public String readLine() {
                if (frameStart[0] >= 0) {
                    frames.add(List.copyOf(out.subList(frameStart[0], out.size())));
                }
                String line = next.hasNext() ? next.next() : null;
                if ("yaw".equals(line)) {
                    yaws.add(previewYaw());
                    line = "";
                }
                frameStart[0] = "render".equals(line) ? out.size() : -1;
                return line;
            }
        }, out::add);
        return frames;
    }

    private static float previewYaw() {
        Minecraft mc = Minecraft.getInstance();
        GuiRenderState state = new GuiRenderState();
        mc.screen.render(new GuiGraphics(mc, state), 0, 0, 0F);
        float[] yaw = {Float.NaN};
        state.forEachPictureInPicture(pip -> yaw[0] = pip instanceof ModelPreviewRenderState model ? model.yaw() : yaw[0]);
        return yaw[0];
    }

    /** The frame's texts as {@code #COLOR text}, in draw order. */
    private static List<String> shown(List<String> frame) {
        return frame.stream().filter(line -> line.startsWith("text "))
                .map(line -> line.split(" ", 4)[3]).toList();
    }

    /** The texts drawn in the upper row list: left of the preview pane, between the search field and the buttons. */
    private static List<String> rows(List<String> frame) {
        return frame.stream().filter(line -> line.startsWith("text ")).filter(line -> {
            String[] parts = line.split(" ");
            return Integer.parseInt(parts[1]) < 216 && Integer.parseInt(parts[2]) > 40 && Integer.parseInt(parts[2]) < 200;
        }).map(line -> line.split(" ", 4)[3]).toList();
    }

    private static String pip(List<String> frame) {
        return frame.stream().filter(line -> line.startsWith("pip ")).findFirst().orElse("");
    }

    private static String tr(String key, Object... args) {
        return Component.translatable(key, args).getString();
    }
}
