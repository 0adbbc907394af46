package com.mg37.texturemixer.gui;

import com.mg37.texturemixer.config.TextureMixerConfig;
import com.mg37.texturemixer.conflict.Category;
import com.mg37.texturemixer.conflict.ConflictScanner;
import com.mg37.texturemixer.scan.ScanManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * The Names tab. Each row is one name rule ({@code object → pack → look}):
 * the title is the custom name, the choose slot is the source pack, and the
 * look stepper picks a look of that object. Resetting a row deletes the rule.
 *
 * <p>Most of the work is delegated to {@link AllTab}: the rule's pack and
 * look are temporarily applied to the object's entry while the delegated
 * call runs, and restored afterwards.
 */
final class NamesTab implements PickerTab {
    private final PendingChanges pending;
    private ConflictScanner.ConflictScanResult scan = ConflictScanner.ConflictScanResult.EMPTY;
    private final AllTab all;

    /** The tab owning the last previewed object, for drag routing. */
    @Nullable
    private PickerTab previewOwner;

    NamesTab(PendingChanges pending, AllTab all) {
        this.pending = pending;
        this.all = all;
    }

    /** Whether this categorized object even gets a names-tab row. */
    static boolean supports(@Nullable ConflictScanner.ConflictObject object) {
        return object != null && (object.category() == Category.MOBS
                || object.category() == Category.ITEMS
                || object.category() == Category.BLOCKS);
    }

    /** Parses a row key back to its rule - null past the end of the list. */
    @Nullable
    TextureMixerConfig.NameRule rule(String key) {
        try {
            // Keys are positions in pending.names. Removing a rule shifts every later row down by
            // one, so old keys point at different rules until keys() is read again.
            int index = Integer.parseInt(key);
            return index >= 0 && index < pending.names.size() ? pending.names.get(index) : null;
        } catch (NumberFormatException ignored) {
            return null;
        }
    }

    /** The AllTab key of the row's object, or null when it has none. */
    @Nullable
    private String target(String key) {
        TextureMixerConfig.NameRule rule = rule(key);
        return rule == null ? null : all.keyOf(rule.object);
    }

    /**
     * Runs {@code action} against the AllTab with the rule's pack and look
     * temporarily applied to its object. The previous pick and look are
     * restored afterwards. Returns {@code fallback} when the row has no rule
     * or no target.
     */
    private <T> T asRule(String key, T fallback, BiFunction<AllTab, String, T> action) {
        // The key is parsed twice, once directly and once through target(). Both return null for a
        // non-numeric or out-of-range key, so the fallback covers either case.
        TextureMixerConfig.NameRule rule = rule(key);
        String target = target(key);
        if (rule == null || target == null) {
            return fallback;
        }
        // Read before any change so the finally block can put back the look that was selected
        // before this call.
        int previousLook = all.lookChosen(target);
        Map<String, String> picks = pending.conflicts;
        // containsKey is needed because put() returning null cannot tell an absent entry from one
        // mapped to null. Without it, restoring could leave a null pick where there was none.
        boolean had = picks.containsKey(rule.object);
        String previous = picks.put(rule.object, rule.pack);
        // The finally block restores the pick and the look even when the action throws, so a
        // failed render or query leaves no rule state behind on the AllTab.
        try {
            // This index is -1 when the rule's look number is not among the looks available under
            // its pack. That applies the base look.
            all.lookChoose(target, lookIndex(target, rule.look));
            return action.apply(all, target);
        } finally {
            if (had) {
                picks.put(rule.object, previous);
            } else {
                picks.remove(rule.object);
            }
            // The look is restored after the pick, because the look was chosen while the rule's
            // pack was in place.
            all.lookChoose(target, previousLook);
        }
    }

    /**
     * The index into an object's looks whose look number is
     * {@code number}, or -1 when there is none.
     */
    private int lookIndex(String target, int number) {
        int count = all.lookCount(target);
        // The first look whose number matches wins.
        for (int i = 0; i < count; i++) {
            if (all.lookNumber(target, i) == number) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Component title() {
        return Component.translatable("texturemixer.tab.names");
    }

    @Override
    public void refresh(@Nullable ScanManager.ScanSnapshot snapshot) {
        scan = snapshot == null ? ConflictScanner.ConflictScanResult.EMPTY : snapshot.conflicts();
        // A new scan may no longer contain the object last previewed, so drag routing is dropped
        // until the next preview.
        previewOwner = null;
    }

    @Override
    public List<String> keys() {
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < pending.names.size(); i++) {
            keys.add(String.valueOf(i)); // the index into the rule list
        }
        return keys;
    }

    @Override
    public boolean matches(String key, String query) {
        TextureMixerConfig.NameRule rule = rule(key);
        return rule != null && Labels.searchKey(rule.name + " " + objectLabel(key)).contains(query);
    }

    @Override
    public String label(String key) {
        TextureMixerConfig.NameRule rule = rule(key);
        if (rule == null) {
            return "";
        }
        return rule.name.isBlank()
                ? Component.translatable("texturemixer.names.unnamed").getString()
                : "\"" + rule.name + "\"";
    }

    /** The object's own display name - the subtitle, and part of the search text. */
    private String objectLabel(String key) {
        TextureMixerConfig.NameRule rule = rule(key);
        String target = target(key);
        // Falls back to the raw object id when the AllTab has no entry for it, and to an empty
        // string when there is no rule.
        return target != null ? all.label(target) : rule == null ? "" : rule.object;
    }

    @Override
    public ItemStack icon(String key) {
        String target = target(key);
        return target == null ? ItemStack.EMPTY : all.icon(target);
    }

    @Override
    public String status(String key) {
        return objectLabel(key);
    }

    @Override
    public int statusColor(String key) {
        TextureMixerConfig.NameRule rule = rule(key);
        // The locked colour marks rows whose object has no AllTab entry, or whose rule has a blank
        // name.
        return target(key) != null && rule != null && !rule.name.isBlank()
                ? AllTab.DEFAULT_COLOR : AllTab.LOCKED_COLOR;
    }

    @Override
    public boolean modified(String key) {
        TextureMixerConfig.NameRule rule = rule(key);
        // The parse cannot fail here, because a non-null rule means rule() already parsed the key.
        return rule != null && pending.nameModified(Integer.parseInt(key));
    }

    @Override
    public boolean hasPick(String key) {
        return true; // every name rule always points at a pack
    }

    @Override
    public int optionCount(String key) {
        String target = target(key);
        return target == null ? 0 : all.optionCount(target);
    }

    @Override
    public int chosenIndex(String key) {
        TextureMixerConfig.NameRule rule = rule(key);
        String target = target(key);
        if (rule == null || target == null) {
            return -1;
        }
        for (int i = 0; i < all.optionCount(target); i++) {
            if (rule.pack.equals(all.optionPack(target, i))) {
                return i;
            }
        }
        return -1; // the rule's pack is not among the object's options
    }

    @Override
    public Component selectorLabel(String key) {
        TextureMixerConfig.NameRule rule = rule(key);
        return rule == null ? Component.empty() : Component.literal(packTitle(rule.pack));
    }

    @Override
    @Nullable
    public String optionPack(String key, int index) {
        String target = target(key);
        return target == null ? null : all.optionPack(target, index);
    }

    @Override
    @Nullable
    public String shownPack(String key) {
        TextureMixerConfig.NameRule rule = rule(key);
        return rule == null ? null : rule.pack;
    }

    @Override
    public String packTitle(String packId) {
        return all.packTitle(packId);
    }

    @Override
    public void choose(String key, int index) {
        TextureMixerConfig.NameRule rule = rule(key);
        String pack = optionPack(key, index);
        if (rule != null && pack != null) {
            rule.pack = pack;
            // A look number chosen under the old pack may not exist under the new one, so the rule
            // falls back to look 1, the base look.
            rule.look = 1;
        }
    }

    @Override
    public void reset(String key) {
        TextureMixerConfig.NameRule rule = rule(key);
        if (rule != null) {
            // Removing the rule shifts the keys of all later rows, as described in rule().
            pending.names.remove(rule);
        }
    }

    @Override
    public Component resetLabel() {
        return Component.translatable("texturemixer.names.delete");
    }

    @Override
    public int lookCount(String key) {
        return asRule(key, 0, AllTab::lookCount);
    }

    @Override
    public int lookChosen(String key) {
        TextureMixerConfig.NameRule rule = rule(key);
        // Look 1 or below means the base look. In that case the answer is -1 without applying the
        // rule to the AllTab at all.
        return rule == null || rule.look <= 1 ? -1
                : asRule(key, -1, (tab, target) -> lookIndex(target, rule.look));
    }

    @Override
    public int lookShown(String key) {
        return lookChosen(key); // the card always shows the rule's own look
    }

    @Override
    public Component lookLabel(String key) {
        int chosen = lookChosen(key);
        int count = lookCount(key);
        return chosen < 0
                ? Component.translatable("texturemixer.names.look_base", count)
                : Component.translatable("texturemixer.names.look", chosen + 1, count);
    }

    @Override
    public void lookChoose(String key, int index) {
        TextureMixerConfig.NameRule rule = rule(key);
        // Index -1 (the base look) is stored as look 1.
        if (rule != null) {
            // The look number is read with the rule's pack applied. If the row has no rule or
            // target, look 1 is stored.
            rule.look = index < 0 ? 1 : asRule(key, 1, (tab, target) -> tab.lookNumber(target, index));
        }
    }

    @Override
    public List<Component> details(String key) {
        TextureMixerConfig.NameRule rule = rule(key);
        List<Component> lines = new ArrayList<>();
        if (rule == null) {
            return lines;
        }
        lines.add(Component.translatable("texturemixer.names.detail.object", objectLabel(key)));
        lines.add(Component.translatable("texturemixer.names.detail.pack", packTitle(rule.pack)));
        ConflictScanner.ConflictObject object = scan.get(rule.object);
        if (object == null) {
            // the object is not in the current scan
            lines.add(Component.translatable("texturemixer.names.detail.missing")
                    .withStyle(Theme.color(AllTab.LOCKED_COLOR)));
            return lines;
        }
        String needs = switch (object.category()) {
            case MOBS -> "texturemixer.names.detail.mobs";
            case ITEMS -> "texturemixer.names.detail.items";
            // Any category other than MOBS or ITEMS gets the blocks text, not only BLOCKS.
            default -> "texturemixer.names.detail.blocks";
        };
        lines.add(Component.translatable(needs).withStyle(Theme.color(AllTab.DEFAULT_COLOR)));
        lines.add(Component.translatable("texturemixer.names.detail.how")
                .withStyle(Theme.color(AllTab.DEFAULT_COLOR)));
        return lines;
    }

    /**
     * Forwards the preview to the AllTab with the rule's pack and look
     * applied, and remembers the owning tab for drag routing.
     */
    @Override
    public void renderPreview(GuiGraphics graphics, String key, PickerTab.Box box, int mouseX, int mouseY) {
        String target = target(key);
        // Set before forwarding, so drag() and draggable() route to the tab that owns this object.
        // A row without a target clears it, and dragging then does nothing.
        previewOwner = target == null ? null : all.owner(target);
        asRule(key, null, (tab, inner) -> {
            tab.renderPreview(graphics, inner, box, mouseX, mouseY);
            return null;
        });
    }

    @Override
    public boolean draggable() {
        return previewOwner != null && previewOwner.draggable();
    }

    @Override
    public void drag(double dx, double dy) {
        if (previewOwner != null) {
            previewOwner.drag(dx, dy);
        }
    }

    @Override
    public Component emptyMessage(boolean filtered) {
        return Component.translatable(filtered
                ? "texturemixer.empty_filtered"
                : "texturemixer.names.empty");
    }
}
