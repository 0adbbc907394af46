// Stand-in for the Minecraft host: a text colour (0xRRGGBB).
package net.minecraft.network.chat;

public final class TextColor {
    private final int value;

    TextColor(int value) { this.value = value; }

    public int getValue() { return value; }
}
