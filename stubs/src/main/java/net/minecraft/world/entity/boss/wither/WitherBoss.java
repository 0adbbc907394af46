// Stand-in for the Minecraft host: the wither.
package net.minecraft.world.entity.boss.wither;

import net.minecraft.world.entity.Mob;

public class WitherBoss extends Mob { WitherBoss() { super(null, null); } }
