/*
 * Runs the picker screen, drawing everything itself with no widgets. The tab buttons, list entries
 * and their placement are rebuilt from the screen's state on every frame and every click, so
 * clicks hit the same geometry that was just drawn. That state is the current tab, the search
 * query, the selected key, the scroll index, the details toggle and the drag flag. Both tabs edit
 * one shared PendingChanges. Done applies those edits and then closes, while Cancel only closes. A
 * click is offered in turn to the author head, the buttons, the preview and then the list rows,
 * and the first to take it wins.
 */
package com.mg37.texturemixer.gui;

import com.mg37.texturemixer.config.TextureMixerConfig;
import com.mg37.texturemixer.scan.ScanManager;
import com.mg37.texturemixer.util.Ids;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * The picker: the All and Names tabs, a search field and the row list on
 * the left; the selected row's preview, pack selector, look stepper, reset
 * and details on the right. Edits stay in {@link PendingChanges} until Done.
 * Everything is drawn by hand, without vanilla widgets.
 */
public final class TextureMixerScreen extends Screen {
    /**
     * The list runs from x 8 to 204, so the right pane starting at x 216 leaves a 12-pixel gap
     * that holds the scrollbar.
     */
    private static final int LEFT = 8;
    private static final int LIST_WIDTH = 196;
    private static final int LIST_TOP = 42;
    private static final int RIGHT = 216;
    private static final int ROW_HEIGHT = 22;
    private static final int HEADER_HEIGHT = 12;
    private static final int PREVIEW_TOP = 36;
    private static final int PREVIEW_HEIGHT = 100;
    private static final int WHITE = 0xFFFFFFFF;
    private static final int GREY = 0xFFA8A8A8;
    private static final int YELLOW = 0xFFFFFF55;

    /** A list line: a group header (key null) or an object row. */
    private record Entry(@Nullable PickerTab.Group header, @Nullable String key) {
        int height() {
            return key == null ? HEADER_HEIGHT : ROW_HEIGHT;
        }
    }

    /** An entry shown in the list, with its top. */
    private record Placed(Entry entry, int y) {}

    private record Button(PickerTab.Box box, Component label, boolean enabled, Runnable action) {}

    @Nullable
    private final Screen parent;
    /**
     * The pending edits are copied from the config once, when the screen opens, and both tabs
     * share them. The Names tab also gets the All tab itself.
     */
    private final PendingChanges pending = new PendingChanges(TextureMixerConfig.get());
    private final AllTab all = new AllTab(pending);
    private final List<PickerTab> tabs = List.of(all, new NamesTab(pending, all));
    private final AuthorHead head = new AuthorHead();
    private PickerTab tab = all;
    private String query = "";
    @Nullable
    private String selected;
    /**
     * This is the index of the first list entry shown, not a pixel offset; placed() clamps it each
     * time it runs.
     */
    private int scroll;
    private boolean details;
    private boolean dragging;

    public TextureMixerScreen(@Nullable Screen parent) {
        super(Component.translatable("texturemixer.title"));
        this.parent = parent;
        // The latest snapshot may be null when no scan has finished yet, and each tab is handed it
        // as is.
        refresh(ScanManager.latest());
    }

    /** Takes a finished scan; the selection stays while its row is there. */
    public void refresh(@Nullable ScanManager.ScanSnapshot snapshot) {
        for (PickerTab each : tabs) {
            each.refresh(snapshot);
        }
    }

    @Override
    protected void init() {
        // This puts the head in a 30-pixel square whose right and bottom edges sit 4 pixels inside
        // the screen's corner.
        head.setBounds(width - 34, height - 34, 30);
    }

    private int listBottom() {
        return height - 8;
    }

    private PickerTab.Box listBox() {
        return new PickerTab.Box(LEFT, LIST_TOP, LIST_WIDTH, listBottom() - LIST_TOP);
    }

    private PickerTab.Box previewBox() {
        return new PickerTab.Box(RIGHT, PREVIEW_TOP, width - RIGHT - 8, PREVIEW_HEIGHT);
    }

    /** The rows that match the search, sorted by group, with a header before each group. */
    private List<Entry> entries() {
        // The query is stripped and folded into the same form the tabs' matches expects. A blank
        // query lets every key through.
        String folded = Labels.searchKey(query.strip());
        List<String> keys = new ArrayList<>();
        for (String key : tab.keys()) {
            if (folded.isEmpty() || tab.matches(key, folded)) {
                keys.add(key);
            }
        }
        // List.sort is stable, so keys keep the tab's own order within a group. Ungrouped keys
        // sort last through Integer.MAX_VALUE, and groups that share an order are sorted by title.
        keys.sort(Comparator.comparingInt((String key) -> {
            PickerTab.Group group = tab.group(key);
            return group == null ? Integer.MAX_VALUE : group.order();
        }).thenComparing(key -> {
            PickerTab.Group group = tab.group(key);
            return group == null ? "" : group.title().getString();
        }));
        List<Entry> entries = new ArrayList<>();
        String last = null;
        for (String key : keys) {
            PickerTab.Group group = tab.group(key);
            // The header key joins order and title, so a new header appears whenever either
            // changes between neighbouring rows. Ungrouped rows get no header.
            String title = group == null ? null : group.order() + "|" + group.title().getString();
            if (title != null && !title.equals(last)) {
                entries.add(new Entry(group, null));
            }
            last = title;
            entries.add(new Entry(null, key));
        }
        return entries;
    }

    /**
     * The entries that fit the list from the scroll position on, each with
     * its top. The scroll position is kept where the last entries fill the list.
     */
    private List<Placed> placed(List<Entry> entries) {
        // This walks back from the end to find the smallest index from which all remaining entries
        // fit. For example, a 250-pixel screen gives 200 pixels of room, which holds 9 rows of 22.
        // With 20 rows, last becomes 11, so scrolling stops once the final row shows.
        int room = listBottom() - LIST_TOP;
        int last = entries.size();
        while (last > 0 && room >= entries.get(last - 1).height()) {
            room -= entries.get(--last).height();
        }
        // Clamping here also writes the field back, so scrolling past the end with the wheel is
        // undone on the next draw or click.
        scroll = Math.max(0, Math.min(scroll, last));
        List<Placed> placed = new ArrayList<>();
        int y = LIST_TOP;
        // Placement stops at the first entry that would not fit whole, so a partly visible row is
        // never drawn.
        for (int i = scroll; i < entries.size() && y + entries.get(i).height() <= listBottom(); i++) {
            placed.add(new Placed(entries.get(i), y));
            y += entries.get(i).height();
        }
        return placed;
    }

    @Nullable
    private String selected() {
        // The field is kept but treated as no selection while its key is missing, which lets the
        // selection come back if a later refresh restores the row.
        return selected != null && tab.keys().contains(selected) ? selected : null;
    }

    private List<Button> buttons() {
        List<Button> buttons = new ArrayList<>();
        for (PickerTab each : tabs) {
            // Tab buttons sit 64 pixels apart. The current tab's button is disabled, so it reads
            // as the active one and can't be clicked again.
            buttons.add(new Button(new PickerTab.Box(LEFT + 64 * buttons.size(), 6, 60, 14), each.title(),
                    each != tab, () -> switchTab(each)));
        }
        int right = width - 8;
        buttons.add(new Button(new PickerTab.Box(RIGHT, height - 24, 70, 16),
                Component.translatable("texturemixer.done"), true, () -> {
                    // Edits are applied before closing; the Cancel button below runs only onClose.
                    pending.apply();
                    onClose();
                }));
        buttons.add(new Button(new PickerTab.Box(RIGHT + 76, height - 24, 70, 16),
                Component.translatable("texturemixer.cancel"), true, this::onClose));
        String key = selected();
        if (key == null) {
            return buttons;
        }
        // The selector arrows stay clickable only when there is more than one pack to step
        // between.
        boolean choices = tab.optionCount(key) > 1;
        buttons.add(new Button(new PickerTab.Box(RIGHT, 140, 14, 14), Component.literal("<"), choices,
                () -> choose(key, -1)));
        buttons.add(new Button(new PickerTab.Box(right - 14, 140, 14, 14), Component.literal(">"), choices,
                () -> choose(key, 1)));
        int count = tab.lookCount(key);
        // Look arrows appear only for rows that have numbered looks.
        if (count > 0) {
            buttons.add(new Button(new PickerTab.Box(RIGHT, 158, 14, 14), Component.literal("<"), true,
                    () -> stepLook(key, count, -1)));
            buttons.add(new Button(new PickerTab.Box(right - 14, 158, 14, 14), Component.literal(">"), true,
                    () -> stepLook(key, count, 1)));
        }
        // Reset and the details toggle split the pane's width with a 6-pixel gap between them.
        int half = (right - RIGHT - 6) / 2;
        buttons.add(new Button(new PickerTab.Box(RIGHT, 176, half, 14), tab.resetLabel(), tab.hasPick(key),
                () -> tab.reset(key)));
        buttons.add(new Button(new PickerTab.Box(right - half, 176, half, 14), Component.translatable(
                details ? "texturemixer.details.hide" : "texturemixer.details"), true, () -> details = !details));
        return buttons;
    }

    private void switchTab(PickerTab next) {
        tab = next;
        // A new tab's keys differ from the old one's, so the selection and scroll start over.
        selected = null;
        scroll = 0;
    }

    /** Steps the pack selector, wrapping around; no pick yet starts at either end. */
    private void choose(String key, int step) {
        int count = tab.optionCount(key);
        int chosen = tab.chosenIndex(key);
        // With 3 options and no pick, stepping back picks index 2 and stepping forward picks 0.
        // From index 2, a forward step wraps to floorMod(3, 3) = 0.
        tab.choose(key, chosen < 0 ? (step > 0 ? 0 : count - 1) : Math.floorMod(chosen + step, count));
    }

    /** Steps through the base look (-1) and the numbered looks, wrapping around. */
    private void stepLook(String key, int count, int step) {
        // Adding 1 maps the range -1..count-1 onto 0..count, floorMod wraps it over count+1 slots,
        // and subtracting 1 maps it back. With 2 looks, stepping forward from look 1 gives
        // floorMod(3, 3) - 1 = -1, the base look. Stepping back from -1 gives floorMod(-1, 3) - 1
        // = 1.
        tab.lookChoose(key, Math.floorMod(tab.lookChosen(key) + 1 + step, count + 1) - 1);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, width, height, 0xC0101010);
        graphics.drawString(font, title, RIGHT, 10, WHITE, true);
        for (Button button : buttons()) {
            // Disabled buttons never show the hover sprite and are skipped by mouseClicked as
            // well.
            boolean over = button.enabled() && button.box().contains(mouseX, mouseY);
            PickerTab.Box box = button.box();
            Draw.sprite(graphics, Ids.of("minecraft", !button.enabled() ? "widget/button_disabled"
                    : over ? "widget/button_highlighted" : "widget/button"), box.x(), box.y(), box.width(), box.height());
            String label = fit(button.label().getString(), box.width() - 4);
            // The label is centred vertically on the assumption of an 8-pixel line height.
            graphics.drawString(font, label, box.x() + (box.width() - font.width(label)) / 2,
                    box.y() + (box.height() - 8) / 2, button.enabled() ? WHITE : GREY, true);
        }
        graphics.fill(LEFT, 24, LEFT + LIST_WIDTH, 38, 0xFF000000);
        Theme.outline(graphics, LEFT, 24, LIST_WIDTH, 14, 0xFF555555);
        // An empty query shows a grey placeholder. Otherwise the query is shown with an underscore
        // as the cursor, cut to fit the box.
        graphics.drawString(font, query.isEmpty() ? Component.translatable("texturemixer.search").getString()
                : fit(query + "_", LIST_WIDTH - 8), LEFT + 4, 27, query.isEmpty() ? GREY : WHITE, false);
        renderList(graphics, mouseX, mouseY);
        renderSelection(graphics, mouseX, mouseY);
        head.render(graphics, font, mouseX, mouseY);
    }

    private void renderList(GuiGraphics graphics, int mouseX, int mouseY) {
        List<Entry> entries = entries();
        if (entries.isEmpty()) {
            // The tab is told whether a non-blank query is filtering, so it can explain an empty
            // list differently.
            Component message = tab.emptyMessage(!query.isBlank());
            graphics.drawString(font, message, LEFT + (LIST_WIDTH - font.width(message)) / 2, LIST_TOP + 20, GREY, false);
            return;
        }
        List<Placed> placed = placed(entries);
        for (Placed each : placed) {
            int y = each.y();
            if (each.entry().key() == null) {
                graphics.drawString(font, each.entry().header().title(), LEFT + 2, y + 2, YELLOW, false);
                graphics.fill(LEFT, y + HEADER_HEIGHT - 2, LEFT + LIST_WIDTH, y + HEADER_HEIGHT - 1, 0xFF555555);
            } else {
                renderRow(graphics, each.entry().key(), y, mouseX, mouseY);
            }
        }
        int hidden = entries.size() - placed.size();
        if (hidden > 0) {
            int room = listBottom() - LIST_TOP;
            // The thumb's size is proportional to the share of entries shown, but at least 8
            // pixels. With 20 entries, 9 placed and 200 pixels of room, the thumb is 90 pixels. At
            // scroll 11 its top is 42 + 110 * 11 / 11 = 152, so it ends at the list's bottom, 242.
            int thumb = Math.max(8, room * placed.size() / entries.size());
            int top = LIST_TOP + (room - thumb) * scroll / hidden;
            graphics.fill(LEFT + LIST_WIDTH + 1, top, LEFT + LIST_WIDTH + 3, top + thumb, GREY);
        }
    }

    private void renderRow(GuiGraphics graphics, String key, int y, int mouseX, int mouseY) {
        // The highlight tests the raw field rather than selected(). Within a single tab the two
        // only differ for a key the tab doesn't list, and such a key has no row.
        boolean chosen = key.equals(selected);
        if (chosen || new PickerTab.Box(LEFT, y, LIST_WIDTH, ROW_HEIGHT).contains(mouseX, mouseY)) {
            graphics.fill(LEFT, y, LEFT + LIST_WIDTH, y + ROW_HEIGHT, chosen ? 0x60FFFFFF : 0x20FFFFFF);
        }
        ItemStack icon = tab.icon(key);
        if (!icon.isEmpty()) {
            graphics.renderItem(icon, LEFT + 2, y + 3);
        }
        // The label leaves 22 pixels for the icon and more on the right for the modified star; the
        // status line needs no star space.
        graphics.drawString(font, fit(tab.label(key), LIST_WIDTH - 34), LEFT + 22, y + 2, WHITE, false);
        graphics.drawString(font, fit(tab.status(key), LIST_WIDTH - 26), LEFT + 22, y + 12, tab.statusColor(key), false);
        if (tab.modified(key)) {
            graphics.drawString(font, "*", LEFT + LIST_WIDTH - 8, y + 2, YELLOW, false);
        }
    }

    private void renderSelection(GuiGraphics graphics, int mouseX, int mouseY) {
        String key = selected();
        PickerTab.Box box = previewBox();
        if (key == null) {
            graphics.drawString(font, Component.translatable("texturemixer.select"), RIGHT, PREVIEW_TOP + 4, GREY, false);
            return;
        }
        // The selected row's label sits above the preview box, at the same height as the search
        // field.
        graphics.drawString(font, fit(tab.label(key), box.width()), RIGHT, 24, WHITE, false);
        if (details) {
            int y = PREVIEW_TOP + 2;
            for (Component line : tab.details(key)) {
                graphics.drawString(font, line, RIGHT, y, WHITE, false);
                y += 10;
            }
        } else {
            tab.renderPreview(graphics, key, box, mouseX, mouseY);
        }
        // Both labels are drawn 3 pixels below the top of their 14-pixel arrow buttons, at y 140
        // and 158.
        centered(graphics, tab.selectorLabel(key), 143);
        if (tab.lookCount(key) > 0) {
            centered(graphics, tab.lookLabel(key), 161);
        }
    }

    private void centered(GuiGraphics graphics, Component text, int y) {
        // The text is centred between the pane's edges but cut to 32 pixels less than the pane's
        // width, so it stays clear of the two 14-pixel arrows.
        String shown = fit(text.getString(), width - RIGHT - 40);
        graphics.drawString(font, shown, RIGHT + (width - 8 - RIGHT - font.width(shown)) / 2, y, WHITE, false);
    }

    /** The text cut to {@code room} pixels, with an ellipsis when cut. */
    private String fit(String text, int room) {
        // Characters are dropped one at a time until the cut text plus the ellipsis fits. If
        // nothing fits, only the ellipsis is returned.
        if (font.width(text) <= room) {
            return text;
        }
        String cut = text;
        while (!cut.isEmpty() && font.width(cut + "...") > room) {
            cut = cut.substring(0, cut.length() - 1);
        }
        return cut + "...";
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (head.mouseClicked(mouseX, mouseY)) {
            return true;
        }
        for (Button each : buttons()) {
            if (each.enabled() && each.box().contains(mouseX, mouseY)) {
                each.action().run();
                return true;
            }
        }
        // A click on the preview always goes to the All tab's clickPreview. A drag starts only
        // when that call returns false.
        if (selected() != null && !details && previewBox().contains(mouseX, mouseY)) {
            dragging = !all.clickPreview(mouseX, mouseY);
            return true;
        }
        // Placement is recomputed only for clicks inside the list. Header entries are skipped, so
        // a click on a header selects nothing.
        for (Placed each : listBox().contains(mouseX, mouseY) ? placed(entries()) : List.<Placed>of()) {
            if (each.entry().key() != null && mouseY >= each.y() && mouseY < each.y() + ROW_HEIGHT) {
                selected = each.entry().key();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Any release ends a drag and is always reported as handled.
        dragging = false;
        return true;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // The tab decides whether the preview it last drew can turn; otherwise drag motion is
        // ignored.
        if (dragging && tab.draggable()) {
            tab.drag(dragX, dragY);
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (listBox().contains(mouseX, mouseY)) {
            // Each wheel event moves exactly one entry whatever its magnitude. Only the lower
            // bound is clamped here; placed() applies the upper one.
            scroll = Math.max(0, scroll - (int) Math.signum(scrollY));
            return true;
        }
        return false;
    }

    @Override
    public boolean charTyped(char character, int modifiers) {
        // Control characters are ignored, so only printable text reaches the query.
        if (character < ' ') {
            return false;
        }
        query += character;
        // The filtered list changes with the query, so scrolling restarts at the top.
        scroll = 0;
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // 259 is GLFW's backspace key. Any other key, or backspace on an empty query, falls
        // through to the vanilla screen handling.
        if (keyCode == 259 && !query.isEmpty()) {
            query = query.substring(0, query.length() - 1);
            scroll = 0;
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    /** Leaves without applying; Done applies first. */
    @Override
    public void onClose() {
        // The All tab is closed on both the Done and Cancel paths before the parent screen, which
        // may be null, is shown again.
        all.close();
        minecraft.setScreen(parent);
    }
}
