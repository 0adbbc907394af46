// Stand-in for the Minecraft host: plays sounds by printing `sound <id> <pitch>`.
package net.minecraft.client.sounds;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    public void play(SoundInstance sound) { Minecraft.getInstance().print(String.format(Locale.ROOT, "sound %s %.2f", sound.getLocation(), sound.getPitch())); }
}
