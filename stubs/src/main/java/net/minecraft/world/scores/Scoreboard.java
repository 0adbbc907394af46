// Stand-in for the Minecraft host: a scoreboard.
package net.minecraft.world.scores;

public class Scoreboard {}
