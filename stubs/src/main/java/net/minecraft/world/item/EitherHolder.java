// Stand-in for the Minecraft host: a registry value held by holder.
package net.minecraft.world.item;

import net.minecraft.core.Holder;

public record EitherHolder<T>(Holder<T> holder) {}
