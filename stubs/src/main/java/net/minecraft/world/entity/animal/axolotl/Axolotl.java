// Stand-in for the Minecraft host: the axolotl variants.
package net.minecraft.world.entity.animal.axolotl;

public class Axolotl {
	public enum Variant { LUCY, WILD }
}
