// Stand-in for the Minecraft host: particle options.
package net.minecraft.core.particles;

public interface ParticleOptions {}
