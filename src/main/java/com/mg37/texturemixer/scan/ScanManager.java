package com.mg37.texturemixer.scan;

import com.mg37.texturemixer.TextureMixer;
import com.mg37.texturemixer.config.TextureMixerConfig;
import com.mg37.texturemixer.conflict.ConflictScanner;
import com.mg37.texturemixer.gui.TextureMixerScreen;
import com.mg37.texturemixer.pack.GeneratedPack;
import com.mg37.texturemixer.pack.PackBuilder;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.server.packs.resources.ResourceManager;

import org.jetbrains.annotations.Nullable;

/**
 * Runs the conflict scan after each resource reload and keeps the generated pack in step
 * with its result and the saved picks.
 */
public final class ScanManager {
    /** What the last finished scan found. */
    public record ScanSnapshot(ConflictScanner.ConflictScanResult conflicts) {}

    private static volatile @Nullable ScanSnapshot latest;
    private static @Nullable AtomicBoolean running;

    private ScanManager() {}

    public static @Nullable ScanSnapshot latest() {
        return latest;
    }

    /**
     * The reload listener: cancels a scan that is still running, scans {@code resources} in the
     * background and finishes on the main thread.
     */
    public static void onResourceManagerReload(final ResourceManager resources) {
        if (running != null) running.set(true);
        final var cancelled = new AtomicBoolean();
        running = cancelled;
        CompletableFuture.supplyAsync(() -> ConflictScanner.scan(resources, cancelled::get), Util.backgroundExecutor())
                .thenAcceptAsync(result -> {
                    if (!cancelled.get()) finish(result);
                }, Minecraft.getInstance())
                .exceptionally(error -> {
                    TextureMixer.LOGGER.error("The conflict scan failed", error);
                    return null;
                });
    }

    private static void finish(final ConflictScanner.ConflictScanResult result) {
        latest = new ScanSnapshot(result);
        final var config = TextureMixerConfig.get();
        if (result.renameMovedPicks(config.conflicts)) config.save();
        rebuild();
        if (Minecraft.getInstance().screen instanceof TextureMixerScreen screen) screen.refresh(latest);
    }

    /**
     * Writes the generated pack from the latest scan and the saved config, and reloads the
     * resources when any of its files changed.
     */
    public static void rebuild() {
        final var snapshot = latest;
        if (snapshot == null) return;
        final var minecraft = Minecraft.getInstance();
        try {
            final var files = PackBuilder.build(snapshot.conflicts(), TextureMixerConfig.get(), minecraft.getResourceManager());
            if (GeneratedPack.sync(files, true)) minecraft.reloadResourcePacks();
        } catch (final IOException e) {
            TextureMixer.LOGGER.warn("Could not write the generated pack", e);
        }
    }
}
