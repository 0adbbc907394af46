// Stand-in for the Minecraft host: the render state of a villager.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.entity.npc.VillagerData;

import org.jetbrains.annotations.Nullable;

public class VillagerRenderState extends LivingEntityRenderState {
    public @Nullable VillagerData villagerData;
}
