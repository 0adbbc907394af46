// Stand-in for the Minecraft host: an iteration callback that can stop early.
package net.minecraft.util;

public interface AbortableIterationConsumer<T> {}
