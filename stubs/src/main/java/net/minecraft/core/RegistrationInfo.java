// Stand-in for the Minecraft host: how a registry entry was registered.
package net.minecraft.core;

public record RegistrationInfo() {
	public static final RegistrationInfo BUILT_IN = new RegistrationInfo();
}
