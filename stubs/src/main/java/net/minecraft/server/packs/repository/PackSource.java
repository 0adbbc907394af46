// Stand-in for the Minecraft host: where a pack comes from.
package net.minecraft.server.packs.repository;

public final class PackSource {
    public static final PackSource DEFAULT = new PackSource();
    public static final PackSource BUILT_IN = new PackSource();
    public static final PackSource SERVER = new PackSource();
    public static final PackSource WORLD = new PackSource();

    private PackSource() {}
}
