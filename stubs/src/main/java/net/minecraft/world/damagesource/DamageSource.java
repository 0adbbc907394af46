// Stand-in for the Minecraft host: a source of damage.
package net.minecraft.world.damagesource;

public class DamageSource {}
