// Stand-in for the Minecraft host: the game client; loads the mods, holds the resource stack, the screen and the main-thread queue.
package net.minecraft.client;

import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.render.GuiRenderer;
import net.minecraft.client.gui.render.state.GuiRenderState;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.SkinManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.VanillaPackResources;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.server.packs.repository.RepositorySource;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.EventBus;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.AddClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterPictureInPictureRenderersEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.event.AddPackFindersEvent;

import org.jetbrains.annotations.Nullable;

public class Minecraft implements Executor {
    private static Minecraft instance;

    public @Nullable ClientLevel level;
    public @Nullable LocalPlayer player;
    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer();
    public @Nullable Screen screen;

    private final Path gameDir;
    private final Consumer<String> out;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    /**
     * The profile is always a player named Player with a UUID derived from that name, where the
     * game takes its profile from the signed-in user.
     */
    private final GameProfile gameProfile = new GameProfile(UUID.nameUUIDFromBytes("Player".getBytes()), "Player");
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher(font);
    private final SoundManager soundManager = new SoundManager();
    private final SkinManager skinManager = new SkinManager();
    private final List<ModContainer> mods = new ArrayList<>();
    private final List<RepositorySource> modPacks = new ArrayList<>();
    private final AddClientReloadListenersEvent reloadListeners = new AddClientReloadListenersEvent();
    private final GuiRenderState guiRenderState = new GuiRenderState();
    private final GuiRenderer guiRenderer;
    private ResourceManager resourceManager = new MultiPackResourceManager(PackType.CLIENT_RESOURCES, List.of());
    private final TextureManager textureManager = new TextureManager(resourceManager);

    public Minecraft(Path gameDir, Consumer<String> out) {
        this.gameDir = gameDir;
        this.out = out;
        instance = this;
        FMLPaths.GAMEDIR.set(gameDir);
        IEventBus modBus = new EventBus();
        for (String name : FMLLoader.modClasses()) loadMod(name, modBus);
        modBus.post(new AddPackFindersEvent(PackType.CLIENT_RESOURCES, modPacks::add));
        modBus.post(reloadListeners);
        MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();
        var pip = modBus.post(new RegisterPictureInPictureRenderersEvent(bufferSource));
        guiRenderer = new GuiRenderer(guiRenderState, bufferSource, pip.renderers());
        reloadResourcePacks();
    }

    public static Minecraft getInstance() { return instance; }

    private void loadMod(String className, IEventBus modBus) {
        try {
            Class<?> type = Class.forName(className, true, Minecraft.class.getClassLoader());
            Mod mod = type.getAnnotation(Mod.class);
            if (!List.of(mod.dist()).contains(Dist.CLIENT)) return;
            mods.add(new ModContainer(mod.value()));
            ModList.get().register(mod.value());
            type.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, mods.get(mods.size() - 1));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not load the mod " + className, e);
        }
    }

    /**
     * Rebuilds the resource stack and calls the reload listeners on the calling thread, so the
     * returned future is already complete; the game reloads in the background and completes the
     * future later.
     */
    public CompletableFuture<Void> reloadResourcePacks() {
        List<PackResources> packs = new ArrayList<>();
        packs.add(new VanillaPackResources());
        packs.add(new PathPackResources(new PackLocationInfo("mod_resources", Component.literal("Mod Resources"), PackSource.BUILT_IN, Optional.empty()), VanillaPackResources.classpathRoot()) {
            @Override protected boolean serves(String namespace) { return !namespace.equals("minecraft"); }
        });
        // In this stub every folder under resourcepacks is enabled, in name order, and zip packs
        // are skipped, unlike the game, which loads only the packs selected in its options.
        try (Stream<Path> list = Files.list(Files.createDirectories(gameDir.resolve("resourcepacks")))) {
            list.filter(Files::isDirectory).sorted().forEach(dir -> {
                String name = dir.getFileName().toString();
                packs.add(new PathPackResources(new PackLocationInfo("file/" + name, Component.literal(name), PackSource.DEFAULT, Optional.empty()), dir));
            });
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        modPacks.forEach(source -> source.loadPacks(pack -> packs.add(pack.open())));
        resourceManager = new MultiPackResourceManager(PackType.CLIENT_RESOURCES, packs);
        Language.load(resourceManager);
        textureManager.onResourceManagerReload(resourceManager);
        entityRenderDispatcher.onResourceManagerReload(resourceManager);
        reloadListeners.listeners().values().forEach(listener -> {
            if (listener instanceof ResourceManagerReloadListener reload) reload.onResourceManagerReload(resourceManager);
        });
        print("resources reloaded: " + String.join(", ", packs.stream().map(PackResources::packId).toList()));
        return CompletableFuture.completedFuture(null);
    }

    public boolean openConfigScreen() {
        for (ModContainer mod : mods) {
            var factory = mod.getCustomExtension(IConfigScreenFactory.class);
            factory.ifPresent(f -> setScreen(f.createScreen(mod, screen)));
            if (factory.isPresent()) return true;
        }
        return false;
    }

    public void setScreen(@Nullable Screen screen) {
        this.screen = screen;
        // Every screen gets a fixed 427 by 240 size here instead of the window's scaled size.
        if (screen != null) screen.init(this, 427, 240);
    }

    public List<String> renderFrame(int mouseX, int mouseY) {
        guiRenderState.reset();
        GuiGraphics graphics = new GuiGraphics(this, guiRenderState);
        if (screen != null) screen.render(graphics, mouseX, mouseY, 0F);
        List<String> lines = new ArrayList<>(graphics.drawn());
        lines.addAll(guiRenderer.render());
        return lines;
    }

    /**
     * Tasks wait in the queue until runTasks polls them, whatever thread submits them, while the
     * game drains its queue on its own main loop.
     */
    @Override public void execute(Runnable task) { tasks.add(task); }

    public boolean runTasks() {
        boolean ran = false;
        for (Runnable task; (task = tasks.poll()) != null; ran = true) task.run();
        return ran;
    }

    public void print(String line) { out.accept(line); }

    public ResourceManager getResourceManager() { return resourceManager; }

    public TextureManager getTextureManager() { return textureManager; }

    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }

    public SoundManager getSoundManager() { return soundManager; }

    public SkinManager getSkinManager() { return skinManager; }

    public GameProfile getGameProfile() { return gameProfile; }
}
