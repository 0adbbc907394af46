// Stand-in for the Minecraft host: the llama variants.
package net.minecraft.world.entity.animal.horse;

public class Llama {
	public enum Variant { CREAMY, WHITE }
}
