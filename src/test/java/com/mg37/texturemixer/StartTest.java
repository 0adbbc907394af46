/*
 * Starts the game with two resource packs and a config, then feeds the run a scripted command
 * sequence and checks the generated pack. The picked pack's oak log and zombie textures must be
 * copied in, and the name rule written into a random-entity properties file. The generated pack
 * must sit above both packs. A reload with unchanged input must report one reload and rewrite
 * nothing. The saved pick must end up under the blocks category.
 */
package com.mg37.texturemixer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The mod's start through the stand-in game: scan, picks and name rules land in the generated pack. */
class StartTest {
    private static final String OAK_LOG = "assets/minecraft/textures/block/oak_log.png";
    private static final String ZOMBIE = "assets/minecraft/textures/entity/zombie/zombie.png";
    /**
     * Prefix of the random-entity files: the test expects a picked zombie look as zombie800.png
     * here, with its rules in zombie.properties.
     */
    private static final String RANDOM_ZOMBIE = "assets/minecraft/optifine/random/entity/zombie/zombie";

    @TempDir
    Path gameDir;

    @Test
    void startWritesThePicksAndNameRulesIntoTheGeneratedPack() throws IOException {
        // The two packs differ only in colour, so equal bytes show which pack's file was copied.
        // The config picks pack a for oak logs under the items category and names look 1 of
        // zombies.
        final Path a = pack("a", 0xFF22AA22);
        pack("b", 0xFFAA2222);
        write(gameDir.resolve("config/texturemixer.json"), """
                {"conflicts": {"items|minecraft:oak_log": "file/a"},
                 "names": [{"object": "mobs|minecraft:zombie", "pack": "file/a", "look": 1, "name": "Bob"}]}
                """.getBytes());

        final List<String> out = new ArrayList<>();
        // The run reads one command per readLine; after the three commands, poll returns null.
        final var commands = new ArrayDeque<>(List.of("wait", "reload", "wait"));
        final Map<String, String> beforeReload = new TreeMap<>();
        final int[] reloadAt = {-1};
        final var in = new BufferedReader(Reader.nullReader()) {
            @Override
            public String readLine() {
                // Just before the reload command is handed out, the test snapshots the generated
                // pack with times and contents and records the output size, so the later checks
                // see only what that reload did.
                if ("reload".equals(commands.peek())) {
                    beforeReload.putAll(generatedFiles());
                    reloadAt[0] = out.size();
                }
                return commands.poll();
            }
        };
        Main.run(gameDir, in, out::add);

        final Path generated = gameDir.resolve("texturemixer/generated_pack");
        assertArrayEquals(Files.readAllBytes(a.resolve(OAK_LOG)), Files.readAllBytes(generated.resolve(OAK_LOG)));
        // Look 1 of zombies from pack a must appear as number 800, and the rules must map
        // textures.1 to 800 and carry the name.
        assertArrayEquals(Files.readAllBytes(a.resolve(ZOMBIE)), Files.readAllBytes(generated.resolve(RANDOM_ZOMBIE + "800.png")));
        final String rules = Files.readString(generated.resolve(RANDOM_ZOMBIE + ".properties"));
        assertTrue(rules.contains("textures.1=800") && rules.contains("Bob"), rules);

        // Takes the last reported pack stack; in it, a must be listed before b, and the generated
        // pack after b.
        final List<String> stacks = out.stream().filter(line -> line.startsWith("resources reloaded: ")).toList();
        final String stack = stacks.get(stacks.size() - 1);
        assertTrue(stack.indexOf("file/a") < stack.indexOf("file/b")
                && stack.indexOf("file/b") < stack.indexOf(", texturemixer:generated"), stack);

        // After the reload command, exactly one reload is reported, and the files, modification
        // times included, match the snapshot, so the rebuild following that reload wrote nothing.
        assertEquals(1, out.subList(reloadAt[0], out.size()).stream().filter(line -> line.startsWith("resources reloaded: ")).count(), String.join("\n", out));
        assertEquals(beforeReload, generatedFiles());

        final var conflicts = JsonParser.parseString(Files.readString(gameDir.resolve("config/texturemixer.json")))
                .getAsJsonObject().getAsJsonObject("conflicts");
        // The pick saved under the items key has been rewritten under the blocks key, still
        // pointing at pack a.
        assertEquals("{\"blocks|minecraft:oak_log\":\"file/a\"}", conflicts.toString());
    }

    /** A pack retexturing oak logs and zombies in one colour. */
    private Path pack(final String name, final int color) throws IOException {
        final Path root = gameDir.resolve("resourcepacks").resolve(name);
        write(root.resolve("pack.mcmeta"), "{\"pack\": {\"pack_format\": 64, \"description\": \"\"}}".getBytes());
        write(root.resolve("assets/minecraft/blockstates/oak_log.json"), "{\"variants\": {\"\": {\"model\": \"minecraft:block/oak_log\"}}}".getBytes());
        png(root.resolve(OAK_LOG), 16, 16, color);
        png(root.resolve(ZOMBIE), 64, 64, color);
        return root;
    }

    private static void png(final Path file, final int width, final int height, final int color) throws IOException {
        final var image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) image.setRGB(x, y, color);
        }
        Files.createDirectories(file.getParent());
        ImageIO.write(image, "png", file.toFile());
    }

    private static void write(final Path file, final byte[] content) throws IOException {
        Files.createDirectories(file.getParent());
        Files.write(file, content);
    }

    /** The generated pack's files with their times and contents. */
    private Map<String, String> generatedFiles() {
        final Path root = gameDir.resolve("texturemixer/generated_pack");
        final Map<String, String> files = new TreeMap<>();
        try (Stream<Path> walk = Files.walk(root)) {
            // Only regular files are kept, keyed by path relative to the pack root; the sorted map
            // makes a mismatch print in path order.
            for (final Path file : walk.filter(Files::isRegularFile).toList()) {
                files.put(root.relativize(file).toString(),
                        Files.getLastModifiedTime(file) + " " + Base64.getEncoder().encodeToString(Files.readAllBytes(file)));
            }
        } catch (final IOException e) {
            // The readLine override that calls this declares no checked exception, so the failure
            // is rethrown unchecked.
            throw new UncheckedIOException(e);
        }
        return files;
    }
}
