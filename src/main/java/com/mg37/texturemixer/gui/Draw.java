package com.mg37.texturemixer.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.ResourceLocation;

/** Blits GUI atlas sprites. */
public final class Draw {
    private Draw() {}

    /** Draws the sprite stretched (or nine-sliced, as its metadata says) over the box. */
    public static void sprite(GuiGraphics graphics, ResourceLocation sprite, int x, int y, int width, int height) {
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, sprite, x, y, width, height);
    }
}
