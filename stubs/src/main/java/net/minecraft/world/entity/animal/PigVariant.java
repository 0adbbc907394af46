// Stand-in for the Minecraft host: a pig variant's model and texture.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.variant.ModelAndTexture;

public record PigVariant(ModelAndTexture<ModelType> modelAndTexture) {
	public enum ModelType { NORMAL, COLD }
}
