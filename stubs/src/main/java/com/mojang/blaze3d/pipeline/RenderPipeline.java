// Stand-in for the Minecraft host: a GPU render pipeline (a marker here).
package com.mojang.blaze3d.pipeline;

public final class RenderPipeline {}
