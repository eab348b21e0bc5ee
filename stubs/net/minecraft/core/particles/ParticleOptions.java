// Stand-in for the host (Minecraft 1.18.2 with Forge 40), no part of the mod: see README.md.
package net.minecraft.core.particles;

/** What a particle packet carries. */
public interface ParticleOptions {
}
