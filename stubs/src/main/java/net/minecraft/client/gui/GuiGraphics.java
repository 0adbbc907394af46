// Stand-in for the Minecraft host: the GUI draw context; records each draw as a line of `drawn()`.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.render.state.GuiRenderState;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public class GuiGraphics {
    public final GuiRenderState guiRenderState;
    private final List<String> drawn = new ArrayList<>();

    public GuiGraphics(Minecraft minecraft, GuiRenderState guiRenderState) { this.guiRenderState = guiRenderState; }

    public List<String> drawn() { return drawn; }

    public void drawString(Font font, @Nullable String text, int x, int y, int color, boolean dropShadow) {
        if (text != null && color >>> 24 != 0) drawn.add("text " + x + " " + y + " " + hex(color) + " " + text);
    }

    public void drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        TextColor style = text.getStyle().getColor();
        // Only the component's top style colour is used and sibling colours are dropped, where the
        // game colours each styled part separately.
        drawString(font, text.getString(), x, y, style == null ? color : color & 0xFF000000 | style.getValue(), dropShadow);
    }

    public void fill(int x0, int y0, int x1, int y1, int color) {
        drawn.add("fill " + Math.min(x0, x1) + " " + Math.min(y0, y1) + " " + Math.max(x0, x1) + " " + Math.max(y0, y1) + " " + hex(color));
    }

    public void blitSprite(RenderPipeline pipeline, ResourceLocation sprite, int x, int y, int width, int height) {
        drawn.add("sprite " + sprite + " " + x + " " + y + " " + width + " " + height);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) drawn.add("item " + BuiltInRegistries.ITEM.getKey(stack.getItem()) + " " + x + " " + y);
    }

    private static String hex(int color) { return String.format("#%08X", color); }
}
