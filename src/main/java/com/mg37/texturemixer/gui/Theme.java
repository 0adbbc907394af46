package com.mg37.texturemixer.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Style;

/** The picker's drawing helpers for frames and coloured text. */
public final class Theme {
    private Theme() {}

    /** A one-pixel frame just inside the box. */
    public static void outline(GuiGraphics graphics, int x, int y, int width, int height, int color) {
        graphics.fill(x, y, x + width, y + 1, color);
        graphics.fill(x, y + height - 1, x + width, y + height, color);
        graphics.fill(x, y + 1, x + 1, y + height - 1, color);
        graphics.fill(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    /** A text style in the colour's RGB part. */
    public static Style color(int argb) {
        return Style.EMPTY.withColor(argb & 0xFFFFFF);
    }
}
