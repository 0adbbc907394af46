package com.mg37.texturemixer;

import com.mg37.texturemixer.conflict.GuiSplitBuilder;

/** Names of the chest texture copies that name rules write, one folder per source pack. */
public final class NamedChests {

    private NamedChests() {}

    /** The copy of chest texture {@code stem} (such as {@code normal}) from {@code pack}, under {@code textures/entity/chest/}. */
    public static String copyName(final String pack, final String stem) {
        return "tm_name/" + GuiSplitBuilder.packTag(pack) + "/" + stem;
    }
}
