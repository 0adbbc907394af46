// Stand-in for the Minecraft host: the camera (nothing reads its position here).
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
    protected void setPosition(Vec3 position) {}
}
