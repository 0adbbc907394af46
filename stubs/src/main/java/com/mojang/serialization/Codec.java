// Stand-in for DataFixerUpper: encodes a value (JSON only here).
package com.mojang.serialization;

import com.google.gson.JsonElement;

@FunctionalInterface
public interface Codec<A> {
    DataResult<JsonElement> encodeStart(JsonOps ops, A input);
}
