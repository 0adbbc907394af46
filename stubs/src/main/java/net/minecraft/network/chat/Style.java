// Stand-in for the Minecraft host: a text style (colour only).
package net.minecraft.network.chat;

import org.jetbrains.annotations.Nullable;

public final class Style {
    public static final Style EMPTY = new Style(null);
    private final @Nullable TextColor color;

    private Style(@Nullable TextColor color) { this.color = color; }

    public Style withColor(int rgb) { return new Style(new TextColor(rgb & 0xFFFFFF)); }

    public @Nullable TextColor getColor() { return color; }
}
