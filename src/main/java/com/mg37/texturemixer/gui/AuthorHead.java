/*
 * Draws a slowly spinning 3D head with a caption inside a square GUI box, and makes it hop with a
 * sound when clicked. Callers set the box with setBounds, then call render every frame and pass
 * clicks to mouseClicked. The head mesh is built lazily from a 64x64 skin resource. It is held in
 * static fields so every instance shares it, and a failed build is remembered so it is never
 * retried.
 */
package com.mg37.texturemixer.gui;

import com.mg37.texturemixer.TextureMixer;
import com.mg37.texturemixer.compat.Resources;
import com.mg37.texturemixer.preview.AuthorHeadMesh;
import com.mg37.texturemixer.preview.AuthorHeadRenderState;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.InputStream;
import java.util.Optional;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.Nullable;

public final class AuthorHead {
    // Degrees of yaw per second while idle — roughly one revolution each 9 s.
    private static final float SPIN_DEGREES_PER_SECOND = 40F;
    private static final float TILT = 18F;
    private static final long HOP_MILLIS = 380;
    private static final float HOP_HEIGHT = 3F;

    @Nullable private static AuthorHeadMesh mesh;
    /**
     * Set after a failed build so mesh() stops reading the resource and keeps returning null.
     */
    private static boolean meshFailed;

    private float yaw = -30F; // start slightly turned
    private float pitch = TILT;
    private long lastFrame = Util.getMillis();
    /**
     * Start time of the current hop in milliseconds, or -1 while no hop is running.
     */
    private long hopStart = -1L;

    private int x, y, size;

    public void setBounds(int x, int y, int size) {
        this.x = x;
        this.y = y;
        this.size = size;
    }

    public boolean isMouseOver(double mx, double my) {
        return mx >= x && mx < x + size && my >= y && my < y + size;
    }

    public void render(GuiGraphics gg, Font font, int mouseX, int mouseY) {
        long now = Util.getMillis();
        // Capping dt at 0.1 s keeps a stall from jumping the animation: a 500 ms hitch advances
        // the spin by only 4 degrees instead of 20.
        float dt = Math.min(0.1F, (now - lastFrame) / 1000F);
        lastFrame = now;

        boolean hovered = isMouseOver(mouseX, mouseY);
        if (hovered) {
            // ease the spin to a stop and follow the cursor slightly
            float ease = Math.min(1F, dt * 10F);
            yaw += Mth.wrapDegrees(0F - yaw) * ease;
            // The cursor's offset from the box centre drives the tilt, clamped to ±25 degrees and
            // then raised by 6; a cursor 10 px below the centre gives 15 + 6 = 21.
            float targetPitch = Mth.clamp((mouseY - (y + size / 2F)) * 1.5F, -25F, 25F) + 6F;
            pitch += (targetPitch - pitch) * ease;
        } else {
            yaw = Mth.wrapDegrees(yaw + SPIN_DEGREES_PER_SECOND * dt);
            pitch += (TILT - pitch) * Math.min(1F, dt * 4F); // settle the tilt
        }

        float hop = 0F;
        if (hopStart >= 0) {
            float t = (now - hopStart) / (float) HOP_MILLIS;
            if (t >= 1F) {
                hopStart = -1L;
            } else {
                // A half sine over the hop: at t = 0.5 the head is at its full 3 px height, and it
                // is back at 0 when t reaches 1.
                hop = HOP_HEIGHT * Mth.sin(t * Mth.PI);
            }
        }

        AuthorHeadMesh head = mesh();
        if (head != null) {
            // fit the head mesh into the box
            float scale = size / 14.5F;
            gg.guiRenderState.submitPicturesInPictureState(new AuthorHeadRenderState(
                    head, yaw, pitch, hop, x, y, x + size, y + size, scale));
        }

        String label = "by modmaker";
        int tx = x + (size - font.width(label)) / 2;
        gg.drawString(font, label, tx, y + size - 4, hovered ? 0xFFFFFFFF : 0xFFA8A8A8, true);
    }

    public boolean mouseClicked(double mx, double my) {
        if (!isMouseOver(mx, my)) {
            return false;
        }
        hopStart = Util.getMillis();
        // little pop with a randomised pitch so repeated clicks don't drone
        Minecraft mc = Minecraft.getInstance();
        // Pitch falls in the range 0.9 to 1.3.
        float pitch = 0.9F + ThreadLocalRandom.current().nextFloat() * 0.4F;
        mc.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.ITEM_PICKUP, pitch, 0.6F));
        return true;
    }

    private static @Nullable AuthorHeadMesh mesh() {
        if (mesh == null && !meshFailed) {
            Minecraft mc = Minecraft.getInstance();
            Optional<Resource> resource = Resources.get(mc.getResourceManager(), AuthorHeadMesh.SKIN);
            // A missing resource makes orElseThrow throw, which lands in the catch below like a
            // bad image.
            try (InputStream in = resource.orElseThrow().open(); NativeImage skin = NativeImage.read(in)) {
                if (skin.getWidth() != 64 || skin.getHeight() != 64) {
                    throw new IllegalStateException(
                            "author_skin.png must be 64x64, got %dx%d".formatted(skin.getWidth(), skin.getHeight())
                    );
                }
                mesh = AuthorHeadMesh.build(skin);
                // Looks the skin up in the texture manager, which registers it there if it is not
                // yet loaded.
                mc.getTextureManager().getTexture(AuthorHeadMesh.SKIN);
            } catch (Exception e) {
                meshFailed = true; // no point retrying every frame
                TextureMixer.LOGGER.warn("Could not build the author head", e);
            }
        }
        return mesh;
    }
}
