// Stand-in for the Minecraft host: a walk animation's position and speed.
package net.minecraft.world.entity;

public class WalkAnimationState {
	private float speedOld, speed, position;

	public void update(float target, float acceleration, float scale) {
		speedOld = speed;
		speed += (target - speed) * acceleration;
		position += speed * scale;
	}

	public float speed(float partialTick) { return speedOld + (speed - speedOld) * partialTick; }
	public float position(float partialTick) { return position - speed * (1.0F - partialTick); }
}
