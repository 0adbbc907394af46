// Stand-in for the Minecraft host: the stand-in game; starts the client on a game dir and runs commands, one a line.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Consumer;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;

public final class Main {
    private static final Map<String, Integer> KEYS = Map.of("escape", 256, "enter", 257, "backspace", 259);

    /**
     * Only --gameDir is read and other arguments are ignored, whereas the game's Main parses its
     * full option set and opens a window.
     */
    public static void main(String[] args) throws IOException {
        Path gameDir = Path.of(".");
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--gameDir")) gameDir = Path.of(args[i + 1]);
        }
        run(gameDir, new BufferedReader(new InputStreamReader(System.in)), System.out::println);
    }

    public static void run(Path gameDir, BufferedReader in, Consumer<String> out) throws IOException {
        Minecraft mc = new Minecraft(gameDir, out);
        mc.runTasks();
        out.accept("ready");
        int[] mouse = {0, 0};
        // Commands are read one per line until quit or the end of input, and queued main-thread
        // tasks run after each command; the game reads no such commands.
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); mc.runTasks()) {
            String[] a = line.trim().split("\\s+");
            try {
                switch (a[0]) {
                    case "" -> {}
                    case "reload" -> mc.reloadResourcePacks();
                    case "wait" -> waitIdle(mc);
                    case "config" -> { if (!mc.openConfigScreen()) out.accept("no mod has a config screen"); }
                    case "world" -> {
                        mc.level = new ClientLevel();
                        mc.player = new LocalPlayer(mc.level, mc.getGameProfile());
                        out.accept("joined a flat world");
                    }
                    case "render", "click", "drag", "scroll", "type", "key" -> {
                        if (mc.screen == null) out.accept("no screen is open");
                        else screenCommand(mc, mc.screen, a, line.trim(), mouse, out);
                    }
                    default -> out.accept("unknown command: " + a[0]);
                }
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                out.accept("bad arguments: " + line.trim());
            }
        }
    }

    private static void screenCommand(Minecraft mc, Screen screen, String[] a, String line, int[] mouse, Consumer<String> out) {
        if (a.length > 2 && !a[0].equals("type")) {
            mouse[0] = Integer.parseInt(a[1]);
            mouse[1] = Integer.parseInt(a[2]);
        }
        int x = mouse[0];
        int y = mouse[1];
        switch (a[0]) {
            case "render" -> mc.renderFrame(x, y).forEach(out);
            case "click" -> {
                screen.mouseClicked(x, y, 0);
                screen.mouseReleased(x, y, 0);
            }
            case "drag" -> {
                int dx = Integer.parseInt(a[3]);
                int dy = Integer.parseInt(a[4]);
                screen.mouseClicked(x, y, 0);
                screen.mouseDragged(x + dx, y + dy, 0, dx, dy);
                screen.mouseReleased(x + dx, y + dy, 0);
                mouse[0] += dx;
                mouse[1] += dy;
            }
            case "scroll" -> screen.mouseScrolled(x, y, 0, Double.parseDouble(a[3]));
            case "type" -> line.substring(4).strip().chars().forEach(c -> screen.charTyped((char) c, 0));
            default -> {
                if (KEYS.containsKey(a[1])) screen.keyPressed(KEYS.get(a[1]), 0, 0);
                else out.accept("unknown key: " + a[1]);
            }
        }
    }

    private static void waitIdle(Minecraft mc) {
        long deadline = Util.getMillis() + 60_000L;
        do {
            while (!Util.backgroundIdle() && Util.getMillis() < deadline) LockSupport.parkNanos(1_000_000L);
        } while (mc.runTasks() || !Util.backgroundIdle() && Util.getMillis() < deadline);
        if (!Util.backgroundIdle()) mc.print("still busy after a minute");
    }
}
