// Stand-in for the Minecraft host: a blaze.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.Mob;

public class Blaze extends Mob { Blaze() { super(null, null); } }
