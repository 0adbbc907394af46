// Stand-in for the Minecraft host: a plain sound, such as a UI click.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class SimpleSoundInstance implements SoundInstance {
    private final ResourceLocation location;
    private final float pitch;

    private SimpleSoundInstance(ResourceLocation location, float pitch) {
        this.location = location;
        this.pitch = pitch;
    }

    /**
     * Volume is ignored, unlike Minecraft, which stores it with the sound.
     */
    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch, float volume) { return new SimpleSoundInstance(sound.location(), pitch); }

    @Override public ResourceLocation getLocation() { return location; }

    @Override public float getPitch() { return pitch; }
}
