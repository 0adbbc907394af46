// Stand-in for the Minecraft host: a game event.
package net.minecraft.world.level.gameevent;

public class GameEvent {
	public record Context() {}
}
