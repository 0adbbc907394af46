// Stand-in for the Minecraft host: the ender dragon.
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.world.entity.Mob;

public class EnderDragon extends Mob { EnderDragon() { super(null, null); } }
