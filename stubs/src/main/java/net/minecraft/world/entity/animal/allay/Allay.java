// Stand-in for the Minecraft host: an allay.
package net.minecraft.world.entity.animal.allay;

import net.minecraft.world.entity.Mob;

public class Allay extends Mob { Allay() { super(null, null); } }
