// Stand-in for the NeoForge host: the extension point that gives a mod's config screen.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModContainer;

import org.jetbrains.annotations.Nullable;

@FunctionalInterface
public interface IConfigScreenFactory {
    Screen createScreen(ModContainer container, @Nullable Screen modListScreen);
}
