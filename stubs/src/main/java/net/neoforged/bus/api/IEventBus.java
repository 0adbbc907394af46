// Stand-in for the NeoForge host: an event bus (the mod bus is the one the loader hands a mod).
package net.neoforged.bus.api;

import java.util.function.Consumer;

public interface IEventBus {
    <T extends Event> void addListener(Consumer<T> listener);

    <T extends Event> T post(T event);
}
