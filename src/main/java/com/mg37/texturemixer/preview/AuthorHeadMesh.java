package com.mg37.texturemixer.preview;

import com.mg37.texturemixer.util.Ids;
import com.mojang.blaze3d.platform.NativeImage;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

import org.joml.Vector3f;

/**
 * The author's head as quads, in model pixels around the origin with y up and the face toward -z:
 * the 8x8x8 head and, where the skin draws it, the hat layer half a pixel outside.
 */
public record AuthorHeadMesh(List<ModelPreviewRenderState.RenderQuad> quads) {
    public static final ResourceLocation SKIN = Ids.of("texturemixer", "textures/gui/author_skin.png");

    private static final int SIZE = 64;
    private static final int FACE = 8;
    private static final int HAT_U = 32;

    /**
     * Per face, seen from outside: the normal, the right and up directions, and the top-left
     * corner of its 8x8 area in the head's part of the skin.
     */
    private static final int[][] FACES = {
        {0, 0, -1, -1, 0, 0, 0, 1, 0, 8, 8},
        {1, 0, 0, 0, 0, -1, 0, 1, 0, 0, 8},
        {-1, 0, 0, 0, 0, 1, 0, 1, 0, 16, 8},
        {0, 0, 1, 1, 0, 0, 0, 1, 0, 24, 8},
        {0, 1, 0, -1, 0, 0, 0, 0, 1, 8, 0},
        {0, -1, 0, -1, 0, 0, 0, 0, -1, 16, 0},
    };

    /** Builds the head from a 64x64 skin; hat faces without an opaque pixel are left out. */
    public static AuthorHeadMesh build(final NativeImage skin) {
        final List<ModelPreviewRenderState.RenderQuad> quads = new ArrayList<>();
        for (final int[] face : FACES) quads.add(quad(face, 0, 4.0f, false));
        for (final int[] face : FACES) {
            if (drawn(skin, HAT_U + face[9], face[10])) quads.add(quad(face, HAT_U, 4.5f, true));
        }
        return new AuthorHeadMesh(List.copyOf(quads));
    }

    private static boolean drawn(final NativeImage skin, final int u, final int v) {
        for (int y = v; y < v + FACE; ++y) {
            for (int x = u; x < u + FACE; ++x) {
                if (skin.getPixel(x, y) >>> 24 != 0) return true;
            }
        }
        return false;
    }

    /** A face of a cube of half size {@code r}: corners top-left, bottom-left, bottom-right, top-right. */
    private static ModelPreviewRenderState.RenderQuad quad(final int[] face, final int uOffset, final float r, final boolean hat) {
        final float[] positions = new float[12];
        final float[] uvs = new float[8];
        final int[][] corners = {{-1, 1}, {-1, -1}, {1, -1}, {1, 1}};
        for (int i = 0; i < 4; ++i) {
            final int s = corners[i][0];
            final int t = corners[i][1];
            for (int axis = 0; axis < 3; ++axis) {
                positions[i * 3 + axis] = r * (face[axis] + s * face[3 + axis] + t * face[6 + axis]);
            }
            uvs[i * 2] = (uOffset + face[9] + (s + 1) * FACE / 2) / (float) SIZE;
            uvs[i * 2 + 1] = (face[10] + (1 - t) * FACE / 2) / (float) SIZE;
        }
        return new ModelPreviewRenderState.RenderQuad(
            SKIN, hat, positions, uvs, new Vector3f(face[0], face[1], face[2]), 0xFFFFFFFF, true
        );
    }
}
