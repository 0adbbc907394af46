// Stand-in for the Minecraft host: what an entity renderer draws from.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;

import org.jetbrains.annotations.Nullable;

public class EntityRenderState {
    public EntityType<?> entityType;
    public float ageInTicks;
    public float boundingBoxWidth;
    public float boundingBoxHeight;
    public @Nullable Component nameTag;
}
