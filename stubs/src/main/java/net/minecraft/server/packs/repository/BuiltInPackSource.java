// Stand-in for the Minecraft host: the helper that serves a pack from one fixed instance.
package net.minecraft.server.packs.repository;

import net.minecraft.server.packs.PackResources;

public abstract class BuiltInPackSource {
    public static Pack.ResourcesSupplier fixedResources(PackResources pack) { return location -> pack; }
}
