// Stand-in for the Minecraft host: the baked entity model layers (a shell).
package net.minecraft.client.model.geom;

public class EntityModelSet {
    public static final EntityModelSet EMPTY = new EntityModelSet();
}
