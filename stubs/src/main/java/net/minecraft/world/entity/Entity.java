// Stand-in for the Minecraft host: an entity.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class Entity {
	private final EntityType<?> type;
	private final Level level;
	private final Map<DataComponentType<?>, Object> components = new HashMap<>();
	public int tickCount;
	public float yRotO, xRotO;
	private double x, y, z;
	private float yRot, xRot;
	protected boolean wasTouchingWater;
	public Entity(EntityType<?> type, Level level) { this.type = type; this.level = level; }
	public Level level() { return level; }
	public EntityType<?> getType() { return type; }
	public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
	public double getX() { return x; }
	public double getY() { return y; }
	public double getZ() { return z; }
	public BlockPos blockPosition() { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }
	/**
	 * Ignores its argument, whereas Minecraft stores the flag for onGround().
	 */
	public void setOnGround(boolean onGround) {}
	public boolean isInWater() { return wasTouchingWater; }
	public float getYRot() { return yRot; }
	public void setYRot(float yRot) { this.yRot = yRot; }
	public float getXRot() { return xRot; }
	public void setXRot(float xRot) { this.xRot = xRot; }
	public void setOldPosAndRot() { yRotO = yRot; xRotO = xRot; }
	/**
	 * Width and height come straight from the type, not from Minecraft's per-entity dimensions
	 * that follow pose and scale.
	 */
	public float getBbWidth() { return type.getDimensions().width(); }
	public float getBbHeight() { return type.getDimensions().height(); }

	@SuppressWarnings("unchecked")
	public <T> @Nullable T get(DataComponentType<? extends T> component) { return (T) components.get(component); }
	public <T> void setComponent(DataComponentType<T> component, T value) { components.put(component, value); }
}
