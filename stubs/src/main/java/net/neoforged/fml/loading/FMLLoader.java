// Stand-in for the NeoForge host: the loader; boots Mixin, opens the transforming class loader, finds the mods, starts the game.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class FMLLoader {
    /**
     * Any line of the form config = "..." counts as a mixin config, wherever it appears in the
     * file, while NeoForge parses the TOML and reads config only inside [[mixins]] entries.
     */
    private static final Pattern MIXIN_CONFIG = Pattern.compile("\\s*config\\s*=\\s*\"([^\"]+)\"\\s*");
    private static final String MOD = "Lnet/neoforged/fml/common/Mod;";
    private static ClassLoader loader;
    private static List<String> modClasses = List.of();

    private FMLLoader() {}

    public static void main(String[] args) throws Exception {
        ClassLoader game = boot();
        Thread.currentThread().setContextClassLoader(game);
        Class.forName("net.minecraft.client.main.Main", true, game).getMethod("main", String[].class).invoke(null, (Object) args);
    }

    public static synchronized ClassLoader boot() {
        if (loader != null) return loader;
        loader = new TransformingClassLoader(FMLLoader.class.getClassLoader());
        try {
            List<Path> roots = new ArrayList<>();
            List<String> configs = new ArrayList<>();
            for (URL url : Collections.list(FMLLoader.class.getClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
                Path toml = Path.of(url.toURI());
                roots.add(toml.getParent().getParent());
                for (String line : Files.readAllLines(toml)) {
                    Matcher m = MIXIN_CONFIG.matcher(line);
                    if (m.matches()) configs.add(m.group(1));
                }
            }
            MixinBootstrap.init();
            // The side is fixed to client, whereas NeoForge takes it from the running
            // distribution.
            MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
            configs.forEach(Mixins::addConfiguration);
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
            // Every class with the @Mod annotation is listed, without the check NeoForge makes
            // that its mod id matches one declared in mods.toml.
            modClasses = findMods(roots);
            return loader;
        } catch (Exception e) {
            loader = null;
            throw new IllegalStateException("Could not start the loader", e);
        }
    }

    public static List<String> modClasses() { return modClasses; }

    private static List<String> findMods(List<Path> roots) throws IOException {
        List<String> found = new ArrayList<>();
        for (Path root : roots) {
            List<Path> classes;
            try (Stream<Path> walk = Files.walk(root)) {
                classes = walk.filter(p -> p.toString().endsWith(".class")).sorted().toList();
            }
            for (Path file : classes) {
                ClassReader reader = new ClassReader(Files.readAllBytes(file));
                reader.accept(new ClassVisitor(Opcodes.ASM9) {
                    @Override public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                        if (MOD.equals(descriptor)) found.add(reader.getClassName().replace('/', '.'));
                        return null;
                    }
                }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
            }
        }
        return found;
    }
}
