package com.mg37.texturemixer.preview;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

final class QuadLayers {
	private QuadLayers() {
	}

	/**
	 * A render layer for a quad texture, picked by translucency and culling.
	 */
	static RenderType of(ResourceLocation texture, boolean translucent, boolean culled) {
		if (translucent) {
			return culled ? RenderType.itemEntityTranslucentCull(texture) : RenderType.entityTranslucent(texture);
		}
		return culled ? RenderType.entityCutout(texture) : RenderType.entityCutoutNoCull(texture);
	}
}
