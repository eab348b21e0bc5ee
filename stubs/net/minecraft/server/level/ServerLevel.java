// Stand-in for the host (Minecraft 1.18.2 with Forge 40), no part of the mod: see README.md.
package net.minecraft.server.level;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/** The server's world. */
public class ServerLevel extends Level {

    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer m_142572_() { // getServer
        return server;
    }

    /** Sent to one player's client; printed here. */
    public <T extends ParticleOptions> boolean m_8624_(ServerPlayer player, T particle, boolean longDistance,
            double x, double y, double z, int count, double dx, double dy, double dz, double speed) { // sendParticles
        Object id = particle instanceof ParticleType<?> type ? ForgeRegistries.PARTICLE_TYPES.getKey(type) : particle;
        System.out.printf("particle %s x%d at %d,%d,%d for %s%n", id, count,
                (int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z), player.m_7755_().getString());
        return true;
    }
}
