// Stand-in for the NeoForge host: the sides a mod can load on.
package net.neoforged.api.distmarker;

public enum Dist { CLIENT, DEDICATED_SERVER }
