// Stand-in for the Minecraft host: the `pack` section of pack.mcmeta.
package net.minecraft.server.packs.metadata.pack;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.Optional;

import net.minecraft.network.chat.Component;

public record PackMetadataSection(Component description, int packFormat, Optional<?> supportedFormats) {
    /**
     * Writes only the description, as plain text, and pack_format. Minecraft's codec also writes
     * supported_formats and encodes the description as a text component.
     */
    public static final Codec<PackMetadataSection> CODEC = (ops, meta) -> {
        JsonObject json = new JsonObject();
        json.addProperty("description", meta.description().getString());
        json.addProperty("pack_format", meta.packFormat());
        return DataResult.success(json);
    };
}
