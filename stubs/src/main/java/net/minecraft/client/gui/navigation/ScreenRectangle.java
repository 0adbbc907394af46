// Stand-in for the Minecraft host: a rectangle on the screen.
package net.minecraft.client.gui.navigation;

import org.jetbrains.annotations.Nullable;

public record ScreenRectangle(int left, int top, int width, int height) {
    public @Nullable ScreenRectangle intersection(ScreenRectangle other) {
        int x0 = Math.max(left, other.left), y0 = Math.max(top, other.top);
        int x1 = Math.min(left + width, other.left + other.width), y1 = Math.min(top + height, other.top + other.height);
        return x0 < x1 && y0 < y1 ? new ScreenRectangle(x0, y0, x1 - x0, y1 - y0) : null;
    }
}
