package com.mg37.texturemixer.conflict;

import java.util.Locale;

/** The kind of object a conflict is about; its id starts the object key. */
public enum Category {
    BLOCKS, ITEMS, MOBS, PARTICLES, GUI, OTHER;

    /** The lower-case name, as in {@code blocks|minecraft:stone}. */
    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }
}
