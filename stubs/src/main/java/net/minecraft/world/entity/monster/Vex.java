// Stand-in for the Minecraft host: a vex.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.Mob;

public class Vex extends Mob { Vex() { super(null, null); } }
