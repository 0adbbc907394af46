package com.mg37.texturemixer.compat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** JSON parsing and copying. */
public final class Json {

    private Json() {}

    /** Parses leniently; throws a {@code JsonParseException} on malformed text. */
    public static JsonElement parse(final String text) {
        return JsonParser.parseString(text);
    }

    /** A deep copy. */
    public static JsonObject copy(final JsonObject object) {
        return object.deepCopy();
    }
}
