package com.mg37.texturemixer.gui;

import com.mg37.texturemixer.config.TextureMixerConfig;
import com.mg37.texturemixer.scan.ScanManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The picker's edits before Done: copies of the config's picks and name
 * rules. Each copied rule remembers the rule it came from, so a row stays
 * unmodified when rules before it are deleted.
 */
final class PendingChanges {
    private final TextureMixerConfig config;
    final Map<String, String> conflicts;
    final List<TextureMixerConfig.NameRule> names = new ArrayList<>();
    private final Map<TextureMixerConfig.NameRule, TextureMixerConfig.NameRule> originals = new IdentityHashMap<>();

    PendingChanges(TextureMixerConfig config) {
        this.config = config;
        conflicts = new HashMap<>(config.conflicts);
        for (TextureMixerConfig.NameRule rule : config.names) {
            TextureMixerConfig.NameRule copy = copy(rule);
            names.add(copy);
            originals.put(copy, rule);
        }
    }

    /** Whether the object's pick differs from the saved one. */
    boolean conflictModified(String key) {
        return !Objects.equals(conflicts.get(key), config.conflicts.get(key));
    }

    /** Whether the rule at {@code index} is new or differs from the saved rule it was copied from. */
    boolean nameModified(int index) {
        TextureMixerConfig.NameRule rule = names.get(index);
        TextureMixerConfig.NameRule saved = originals.get(rule);
        return saved == null || !saved.object.equals(rule.object) || !saved.pack.equals(rule.pack)
                || saved.look != rule.look || !saved.name.equals(rule.name);
    }

    /** Writes the edits into the config, saves it and rebuilds the generated pack. */
    void apply() {
        config.conflicts.clear();
        config.conflicts.putAll(conflicts);
        config.names.clear();
        for (TextureMixerConfig.NameRule rule : names) {
            config.names.add(copy(rule));
        }
        config.save();
        ScanManager.rebuild();
    }

    private static TextureMixerConfig.NameRule copy(TextureMixerConfig.NameRule rule) {
        return new TextureMixerConfig.NameRule(rule.object, rule.pack, rule.look, rule.name);
    }
}
