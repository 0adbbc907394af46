// Stand-in for the NeoForge host: the base of the events a bus posts.
package net.neoforged.bus.api;

public abstract class Event {}
