// Stand-in for the NeoForge host: a bus that hands each event to the listeners that take its type.
package net.neoforged.bus;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;

public final class EventBus implements IEventBus {
    private final List<Consumer<Event>> listeners = new ArrayList<>();

    @SuppressWarnings("unchecked")
    @Override public <T extends Event> void addListener(Consumer<T> listener) { listeners.add((Consumer<Event>) listener); }

    @Override public <T extends Event> T post(T event) {
        for (Consumer<Event> listener : listeners) {
            try {
                listener.accept(event);
            } catch (ClassCastException e) {
                // A listener for another event type fails its cast before running (the lambda frame is hidden).
                if (!EventBus.class.getName().equals(e.getStackTrace()[0].getClassName())) throw e;
            }
        }
        return event;
    }
}
