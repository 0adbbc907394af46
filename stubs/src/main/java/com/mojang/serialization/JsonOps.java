// Stand-in for DataFixerUpper: the JSON format a Codec writes.
package com.mojang.serialization;

public final class JsonOps {
    public static final JsonOps INSTANCE = new JsonOps();

    private JsonOps() {}
}
