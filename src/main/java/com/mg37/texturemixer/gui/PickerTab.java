package com.mg37.texturemixer.gui;

import com.mg37.texturemixer.scan.ScanManager;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * One tab of the picker screen. Rows are addressed by string keys; each row
 * has a choose slot (the packs it can take), an optional look stepper, a
 * reset action, details and a preview. Look indices run over the numbered
 * looks only; -1 stands for the base look.
 */
public interface PickerTab {
    /** A rectangle on screen, in GUI pixels. */
    record Box(int x, int y, int width, int height) {
        public boolean contains(double mx, double my) {
            return mx >= x && mx < x + width && my >= y && my < y + height;
        }
    }

    /** A list group header; groups are shown by ascending {@code order}. */
    record Group(int order, Component title) {}

    Component title();

    /** Takes the latest scan; null means no scan has finished yet. */
    void refresh(@Nullable ScanManager.ScanSnapshot snapshot);

    /** The row keys, in list order. */
    List<String> keys();

    /** Whether the row matches a query already folded by {@link Labels#searchKey}. */
    boolean matches(String key, String query);

    String label(String key);

    ItemStack icon(String key);

    /** The short status text under the label. */
    String status(String key);

    int statusColor(String key);

    /** Whether the row differs from what the config holds. */
    boolean modified(String key);

    /** Whether the row has a pick that reset can drop. */
    boolean hasPick(String key);

    int optionCount(String key);

    /** The index of the picked option, or -1. */
    int chosenIndex(String key);

    /** The text on the pack selector. */
    Component selectorLabel(String key);

    @Nullable
    String optionPack(String key, int index);

    /** The pack whose art the preview and looks show. */
    @Nullable
    String shownPack(String key);

    String packTitle(String packId);

    void choose(String key, int index);

    void reset(String key);

    Component resetLabel();

    int lookCount(String key);

    /** The chosen look's index, or -1 for the base look. */
    int lookChosen(String key);

    /** The look the preview shows, or -1 for the base look. */
    int lookShown(String key);

    Component lookLabel(String key);

    void lookChoose(String key, int index);

    List<Component> details(String key);

    void renderPreview(GuiGraphics graphics, String key, Box box, int mouseX, int mouseY);

    /** Whether the last rendered preview turns when dragged. */
    boolean draggable();

    void drag(double dx, double dy);

    Component emptyMessage(boolean filtered);

    /** The group header the row falls under, or null for none. */
    @Nullable
    default Group group(String key) {
        return null;
    }
}
