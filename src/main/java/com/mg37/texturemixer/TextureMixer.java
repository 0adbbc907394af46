/*
 * Wires the mod into the client when NeoForge constructs it: the constructor loads the config,
 * subscribes three static handlers to the mod event bus and registers the picker as the config
 * screen. The pack-finder handler calls ensureBase on the generated and preview packs and, only if
 * both succeed, offers them as built-in client packs from their root folders. The reload handler
 * hands each client resource reload to the conflict scan, and the renderer handler binds each
 * preview render state class to the renderer that draws it.
 */
package com.mg37.texturemixer;

import com.mg37.texturemixer.config.TextureMixerConfig;
import com.mg37.texturemixer.gui.TextureMixerScreen;
import com.mg37.texturemixer.pack.GeneratedPack;
import com.mg37.texturemixer.pack.PreviewPack;
import com.mg37.texturemixer.preview.AuthorHeadRenderState;
import com.mg37.texturemixer.preview.AuthorHeadRenderer;
import com.mg37.texturemixer.preview.MobPreviewRenderState;
import com.mg37.texturemixer.preview.MobPreviewRenderer;
import com.mg37.texturemixer.preview.ModelPreviewRenderState;
import com.mg37.texturemixer.preview.ModelPreviewRenderer;
import com.mg37.texturemixer.scan.ScanManager;
import com.mg37.texturemixer.util.Ids;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.repository.BuiltInPackSource;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.AddClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterPictureInPictureRenderersEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.event.AddPackFindersEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Texture Mixer: picks which resource pack wins for each object, through a generated pack of its own.
 *
 * <p>The mod's client start, constructed by NeoForge: loads the config and registers the generated
 * pack, the preview pack, the reload listener that runs the conflict scan, the preview renderers and
 * the picker screen as its config screen.
 */
@Mod(value = TextureMixer.MOD_ID, dist = Dist.CLIENT)
public final class TextureMixer {
    /**
     * Used both as the value of the mod annotation and as the namespace of the reload listener id
     * below.
     */
    public static final String MOD_ID = "texturemixer";
    public static final Logger LOGGER = LoggerFactory.getLogger("texturemixer");

    public TextureMixer(final IEventBus modBus, final ModContainer container) {
        // Loading here makes the config read happen at start-up, before any listener or screen
        // calls TextureMixerConfig.get.
        TextureMixerConfig.load();
        modBus.addListener(TextureMixer::addPackFinders);
        modBus.addListener(TextureMixer::addReloadListeners);
        modBus.addListener(TextureMixer::registerPreviewRenderers);
        // The mod argument is ignored; each opening builds a new picker screen that returns to the
        // screen it was opened from.
        container.registerExtensionPoint(IConfigScreenFactory.class, () -> (mod, parent) -> new TextureMixerScreen(parent));
    }

    /** Offers the generated and preview packs, both always on and above every other pack. */
    private static void addPackFinders(final AddPackFindersEvent event) {
        // The event fires once per pack type, so data packs are skipped and the packs only join
        // the client resource repository.
        if (event.getPackType() != PackType.CLIENT_RESOURCES) return;
        try {
            GeneratedPack.ensureBase();
            PreviewPack.ensureBase();
        } catch (final IOException e) {
            LOGGER.error("Could not create the generated packs", e);
            return;
        }

        // The source runs each time the repository looks for packs, offering the generated pack
        // first and then the preview pack.
        event.addRepositorySource(onLoad -> {
            addPack(onLoad, GeneratedPack.PACK_ID, "Texture Mixer", GeneratedPack.root());
            addPack(onLoad, PreviewPack.PACK_ID, "Texture Mixer previews", PreviewPack.root());
        });
    }

    private static void addPack(final Consumer<Pack> onLoad, final String id, final String title, final Path root) {
        // The pack id doubles as the location id, the title is shown as written, and no known-pack
        // info is attached.
        final var location = new PackLocationInfo(id, Component.literal(title), PackSource.BUILT_IN, Optional.empty());
        // The selection config marks the pack required, placed at the top by default and not fixed
        // in position, which keeps it on above the other packs.
        final var pack = Pack.readMetaAndCreate(location, BuiltInPackSource.fixedResources(new PathPackResources(location, root)),
                PackType.CLIENT_RESOURCES, new PackSelectionConfig(true, Pack.Position.TOP, false));
        // readMetaAndCreate gives null when it cannot read the pack metadata; such a pack is
        // skipped without a log line.
        if (pack != null) onLoad.accept(pack);
    }

    /** The picture-in-picture renderers of the mob, model and author head previews. */
    private static void registerPreviewRenderers(final RegisterPictureInPictureRenderersEvent event) {
        // The entity render dispatcher is fetched when the factory builds the renderer, not when
        // it is registered.
        event.register(MobPreviewRenderState.class,
                bufferSource -> new MobPreviewRenderer(bufferSource, Minecraft.getInstance().getEntityRenderDispatcher()));
        event.register(ModelPreviewRenderState.class, ModelPreviewRenderer::new);
        event.register(AuthorHeadRenderState.class, AuthorHeadRenderer::new);
    }

    private static void addReloadListeners(final AddClientReloadListenersEvent event) {
        // The cast picks the ResourceManagerReloadListener shape, so the method reference receives
        // the resource manager after every reload under the id texturemixer:conflict_scan.
        event.addListener(Ids.of(MOD_ID, "conflict_scan"), (ResourceManagerReloadListener) ScanManager::onResourceManagerReload);
    }
}
