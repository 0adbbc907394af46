// Stand-in for the Minecraft host: a model part with cubes (in pixels, y down) and named children.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.joml.Quaternionf;

public final class ModelPart {
    public float x, y, z;
    public float xRot, yRot, zRot;
    public boolean visible = true;
    public boolean skipDraw;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    /**
     * The game's ModelPart has no boxes factory; here a root without cubes gets a child body with
     * one cube per six floats (origin, then size).
     */
    public static ModelPart boxes(float... box) {
        List<Cube> cubes = new ArrayList<>();
        for (int i = 0; i + 5 < box.length; i += 6) cubes.add(new Cube(box[i], box[i + 1], box[i + 2], box[i + 3], box[i + 4], box[i + 5]));
        return new ModelPart(List.of(), Map.of("body", new ModelPart(cubes, Map.of())));
    }

    public void translateAndRotate(PoseStack pose) {
        pose.translate(x / 16.0F, y / 16.0F, z / 16.0F);
        if (xRot != 0.0F || yRot != 0.0F || zRot != 0.0F) pose.mulPose(new Quaternionf().rotationZYX(zRot, yRot, xRot));
    }

    public static final class Cube {
        public final float minX, minY, minZ, maxX, maxY, maxZ;

        public Cube(float x, float y, float z, float width, float height, float depth) {
            minX = x;
            minY = y;
            minZ = z;
            maxX = x + width;
            maxY = y + height;
            maxZ = z + depth;
        }
    }
}
