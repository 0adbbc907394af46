// Stand-in for the Minecraft host: a data component type.
package net.minecraft.core.component;

public final class DataComponentType<T> {}
