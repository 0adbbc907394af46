// Stand-in for the Minecraft host: an entity model, a tree of parts.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.EntityRenderState;

public class EntityModel<S extends EntityRenderState> {
    private final ModelPart root;

    public EntityModel(ModelPart root) { this.root = root; }

    public ModelPart root() { return root; }
}
