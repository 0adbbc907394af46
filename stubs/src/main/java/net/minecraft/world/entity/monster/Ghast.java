// Stand-in for the Minecraft host: a ghast.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.Mob;

public class Ghast extends Mob { Ghast() { super(null, null); } }
