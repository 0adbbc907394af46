// Stand-in for the NeoForge host: lets mods add client resource reload listeners, by key.
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.neoforged.bus.api.Event;

public class AddClientReloadListenersEvent extends Event {
    private final Map<ResourceLocation, PreparableReloadListener> listeners = new LinkedHashMap<>();

    public void addListener(ResourceLocation key, PreparableReloadListener listener) { listeners.put(key, listener); }

    public Map<ResourceLocation, PreparableReloadListener> listeners() { return listeners; }
}
