package com.mg37.texturemixer.compat;

import java.io.IOException;
import java.io.InputStream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.IoSupplier;
import net.minecraft.server.packs.resources.Resource;

import org.jetbrains.annotations.Nullable;

/** Thin calls on single packs, always on the client resources. */
public final class Packs {

    private Packs() {}

    public static String id(final PackResources pack) {
        return pack.packId();
    }

    /** The id of the pack a resource comes from. */
    public static String sourceId(final Resource resource) {
        return resource.sourcePackId();
    }

    /** Lists the pack's files under {@code folder} in {@code namespace}. */
    public static void list(final PackResources pack, final String namespace, final String folder,
                            final PackResources.ResourceOutput output) {
        pack.listResources(PackType.CLIENT_RESOURCES, namespace, folder, output);
    }

    /** The pack's own copy of a file, or null when it has none. */
    public static @Nullable IoSupplier<InputStream> resource(final PackResources pack, final ResourceLocation id) {
        return pack.getResource(PackType.CLIENT_RESOURCES, id);
    }

    /** The bytes of the pack's own copy of a file, or null when it has none or it cannot be read. */
    public static byte @Nullable [] read(final PackResources pack, final ResourceLocation id) {
        final IoSupplier<InputStream> supplier = resource(pack, id);
        if (supplier == null) return null;
        try (InputStream in = supplier.get()) {
            return in.readAllBytes();
        } catch (IOException e) {
            return null;
        }
    }
}
