/*
 * Carries the server's vein-mining settings to a client, using the same eight-field wire order as
 * C2SServerCapsPacket's counterpart C2SServerSettingsPacket. handle passes the decoded record to
 * ClientServerCapCache inside queued work. DistExecutor limits that call to the client dist.
 */
package com.britevik.veinminerrevived.network;

import com.britevik.veinminerrevived.client.ClientServerCapCache;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → Client: the server's vein-mining settings.
 * The client caches the most recent snapshot.
 */
public record S2CServerCapsPacket(
        int maxBlocks,
        double blockDelay,
        boolean requireShift,
        String customSound,
        boolean enableAllBlocks,
        boolean preventStarvation,
        double hungerPenaltyPerBlock,
        /** Whether tool-less vein mining is active. */
        boolean toollessMining
) {
    /**
     * Field order must mirror decode, and the 256 passed with customSound pairs with the
     * m_130136_(256) read there.
     */
    public static void encode(S2CServerCapsPacket pkt, FriendlyByteBuf buf) {
        buf.writeInt(pkt.maxBlocks());
        buf.writeDouble(pkt.blockDelay());
        buf.writeBoolean(pkt.requireShift());
        buf.m_130072_(pkt.customSound(), 256);
        buf.writeBoolean(pkt.enableAllBlocks());
        buf.writeBoolean(pkt.preventStarvation());
        buf.writeDouble(pkt.hungerPenaltyPerBlock());
        buf.writeBoolean(pkt.toollessMining());
    }

    /**
     * Arguments are read left to right, matching the order encode wrote them.
     */
    public static S2CServerCapsPacket decode(FriendlyByteBuf buf) {
        return new S2CServerCapsPacket(
                buf.readInt(), buf.readDouble(), buf.readBoolean(), buf.m_130136_(256),
                buf.readBoolean(), buf.readBoolean(), buf.readDouble(), buf.readBoolean()
        );
    }

    public static void handle(S2CServerCapsPacket pkt, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();

        // The nested supplier keeps ClientServerCapCache from being touched when this runs outside
        // Dist.CLIENT; on the client the update happens inside the queued work.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientServerCapCache.INSTANCE.update(pkt)));
        // The packet is marked handled at once, whichever dist received it.
        ctx.setPacketHandled(true);
    }
}
