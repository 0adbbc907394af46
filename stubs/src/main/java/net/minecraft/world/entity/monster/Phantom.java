// Stand-in for the Minecraft host: a phantom.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.Mob;

public class Phantom extends Mob { Phantom() { super(null, null); } }
