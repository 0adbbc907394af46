// Stand-in for the Minecraft host: the render state of an iron golem.
package net.minecraft.client.renderer.entity.state;

public class IronGolemRenderState extends LivingEntityRenderState {}
