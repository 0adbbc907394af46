// Stand-in for the Minecraft host: explosion damage rules.
package net.minecraft.world.level;

public class ExplosionDamageCalculator {}
