// Stand-in for the Minecraft host: the game renderer (only its lighting here).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.platform.Lighting;

public class GameRenderer {
    private final Lighting lighting = new Lighting();

    public Lighting getLighting() { return lighting; }
}
