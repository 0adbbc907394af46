// Stand-in for the Minecraft host: a bat.
package net.minecraft.world.entity.ambient;

import net.minecraft.world.entity.Mob;

public class Bat extends Mob { Bat() { super(null, null); } }
