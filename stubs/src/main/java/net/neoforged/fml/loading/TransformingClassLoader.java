// Stand-in for the NeoForge host: loads game and mod classes child-first, each through Mixin's transformer.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.InputStream;

final class TransformingClassLoader extends ClassLoader {
    /**
     * Only names under these prefixes are defined here, and only Mixin's transformer runs on them;
     * a real game loader picks classes by module layer and also runs the launcher's other
     * transformers.
     */
    private static final String[] TRANSFORMED = {"net.minecraft.", "com.mojang.", "net.neoforged.", "com.mg37."};

    static {
        registerAsParallelCapable();
    }

    TransformingClassLoader(ClassLoader parent) { super("game", parent); }

    @Override protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (!transformed(name)) return super.loadClass(name, resolve);
        synchronized (getClassLoadingLock(name)) {
            Class<?> type = findLoadedClass(name);
            if (type == null) type = define(name);
            if (resolve) resolveClass(type);
            return type;
        }
    }

    private Class<?> define(String name) throws ClassNotFoundException {
        byte[] bytes;
        try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null) throw new ClassNotFoundException(name);
            bytes = in.readAllBytes();
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
        bytes = LoaderMixinService.transformer().transformClassBytes(name, name, bytes);
        return defineClass(name, bytes, 0, bytes.length);
    }

    private static boolean transformed(String name) {
        if (name.startsWith("net.neoforged.fml.loading.")) return false;
        for (String prefix : TRANSFORMED) {
            if (name.startsWith(prefix)) return true;
        }
        return false;
    }
}
