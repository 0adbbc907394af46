// Stand-in for the Minecraft host: the en_us translations of the loaded packs.
package net.minecraft.locale;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public final class Language {
    private static volatile Language instance = new Language(Map.of());
    private final Map<String, String> entries;

    private Language(Map<String, String> entries) { this.entries = entries; }

    public static Language getInstance() { return instance; }

    public String getOrDefault(String key) { return entries.getOrDefault(key, key); }

    public boolean has(String key) { return entries.containsKey(key); }

    /**
     * Reads only en_us files, whereas Minecraft's client language also loads the selected language
     * over the en_us fallback.
     */
    public static Language load(ResourceManager resources) {
        Map<String, String> entries = new HashMap<>();
        for (String namespace : resources.getNamespaces()) {
            ResourceLocation id = ResourceLocation.tryBuild(namespace, "lang/en_us.json");
            if (id == null) continue;
            for (Resource resource : resources.getResourceStack(id)) {
                try (Reader reader = resource.openAsReader()) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    json.entrySet().forEach(e -> entries.put(e.getKey(), e.getValue().getAsString()));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
        instance = new Language(Map.copyOf(entries));
        return instance;
    }
}
