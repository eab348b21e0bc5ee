/*
 * Creates the mod's single SimpleChannel and registers the three packet types on it in a fixed
 * order, which in turn fixes their numeric IDs.
 */
package com.britevik.veinminerrevived.network;

import com.britevik.veinminerrevived.VeinMinerRevivedMod;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Single point of network channel setup.
 *
 * Packet ID sequence:
 *   0 — {@link S2CServerCapsPacket}
 *   1 — {@link C2SClientPrefsPacket}
 *   2 — {@link C2SServerSettingsPacket}
 */
public final class PacketHandler {

    /**
     * Client and server acceptance checks compare the other side's value against this string with
     * equals, so both ends must carry the same value.
     */
    private static final String PROTOCOL_VERSION = "1";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("veinminerrevived", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    /**
     * Incremented once per registration, so after init it equals the number of registered packets,
     * which the log line reports.
     */
    private static int nextId = 0;

    private PacketHandler() {}

    /**
     * Registers all packets.
     */
    public static void init() {
        // Registration order assigns IDs 0, 1 and 2 and must match on both sides; a second call
        // would register the same classes again starting at ID 3.
        CHANNEL.registerMessage(nextId++, S2CServerCapsPacket.class,
                S2CServerCapsPacket::encode, S2CServerCapsPacket::decode, S2CServerCapsPacket::handle);
        CHANNEL.registerMessage(nextId++, C2SClientPrefsPacket.class,
                C2SClientPrefsPacket::encode, C2SClientPrefsPacket::decode, C2SClientPrefsPacket::handle);
        CHANNEL.registerMessage(nextId++, C2SServerSettingsPacket.class,
                C2SServerSettingsPacket::encode, C2SServerSettingsPacket::decode, C2SServerSettingsPacket::handle);
        VeinMinerRevivedMod.LOGGER.info("[VeinMiner] Network channel registered ({} packets)", nextId);
    }
}
