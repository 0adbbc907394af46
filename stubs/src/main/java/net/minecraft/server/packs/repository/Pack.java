// Stand-in for the Minecraft host: a pack the repository offers, opened again on each reload.
package net.minecraft.server.packs.repository;

import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;

import org.jetbrains.annotations.Nullable;

public class Pack {
    private final PackLocationInfo location;
    private final ResourcesSupplier resources;

    private Pack(PackLocationInfo location, ResourcesSupplier resources) {
        this.location = location;
        this.resources = resources;
    }

    /**
     * Ignores the type and the selection config and never reads pack.mcmeta, so it never returns
     * null. Minecraft reads the metadata and gives null when it is missing or invalid.
     */
    public static @Nullable Pack readMetaAndCreate(PackLocationInfo location, ResourcesSupplier resources, PackType type, PackSelectionConfig selection) {
        return new Pack(location, resources);
    }

    public String getId() { return location.id(); }

    public PackResources open() { return resources.openPrimary(location); }

    public enum Position { TOP, BOTTOM }

    public interface ResourcesSupplier {
        PackResources openPrimary(PackLocationInfo location);
    }
}
