// Stand-in for the host (Minecraft 1.18.2 with Forge 40), no part of the mod: see README.md.
package net.minecraft.core.particles;

/** The vanilla particle types that the registry serves here. */
public class ParticleTypes {

    public static final SimpleParticleType f_123797_ = new SimpleParticleType(); // CRIT
    public static final SimpleParticleType FLAME = new SimpleParticleType();
    /** Dust needs a colour and a size, so it is no SimpleParticleType. */
    public static final ParticleType<ParticleOptions> DUST = new ParticleType<>() {
    };
}
