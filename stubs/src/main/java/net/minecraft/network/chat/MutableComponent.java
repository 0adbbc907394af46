// Stand-in for the Minecraft host: a literal or translated text with a style.
package net.minecraft.network.chat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.locale.Language;

import org.jetbrains.annotations.Nullable;

public class MutableComponent implements Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([sd%])");
    private final String text;
    private final Object @Nullable [] args;
    private Style style = Style.EMPTY;

    MutableComponent(String text, Object @Nullable [] args) {
        this.text = text;
        this.args = args;
    }

    public MutableComponent withStyle(Style style) {
        // Replaces the style outright; Minecraft merges the new style over the current one.
        this.style = style;
        return this;
    }

    @Override public Style getStyle() { return style; }

    @Override public String getString() {
        if (args == null) return text;
        Matcher matcher = FORMAT.matcher(Language.getInstance().getOrDefault(text));
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (matcher.find()) {
            String replacement = "%";
            if (!matcher.group(2).equals("%")) {
                int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : next++;
                // Out-of-range indices give an empty string; Minecraft reports a format error
                // instead.
                Object arg = index >= 0 && index < args.length ? args[index] : "";
                replacement = arg instanceof Component component ? component.getString() : String.valueOf(arg);
            }
            matcher.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        return matcher.appendTail(out).toString();
    }

    @Override public String toString() { return getString(); }
}
