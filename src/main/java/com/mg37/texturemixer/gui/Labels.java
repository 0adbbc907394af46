package com.mg37.texturemixer.gui;

import java.text.Normalizer;
import java.util.Locale;

/** Text helpers for the picker's labels and search. */
final class Labels {
    private Labels() {}

    /** The form both search text and query are compared in: lower case, accents dropped. */
    static String searchKey(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD)
                .replaceAll("\\p{M}", "")
                .toLowerCase(Locale.ROOT);
    }
}
