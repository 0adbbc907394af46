package com.mg37.texturemixer.conflict;

import java.util.regex.Pattern;

/** Mob names from file names. */
public final class MobNames {
    private static final Pattern LAYER = Pattern.compile("(_blink2|_blink|_enchant|_e)$");
    private static final Pattern NUMBER = Pattern.compile("(?<=\\D)\\d+$");

    private MobNames() {}

    /** Drops a layer suffix and then a trailing number: {@code zombie2_e} gives {@code zombie}. */
    public static String normalize(final String name) {
        return NUMBER.matcher(LAYER.matcher(name).replaceFirst("")).replaceFirst("");
    }
}
