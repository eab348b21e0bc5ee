/*
 * Lets a sufficiently privileged player push new server-wide vein-mining settings from a client,
 * using the same eight-field wire order as S2CServerCapsPacket. handle, in queued work, rejects
 * senders who fail the m_20310_ check with REQUIRED_PERMISSION_LEVEL. It then clamps numeric
 * values into fixed ranges and validates the sound name. Finally it saves the config spec and
 * broadcasts the new caps to connected clients.
 */
package com.britevik.veinminerrevived.network;

import com.britevik.veinminerrevived.config.ServerConfig;
import com.britevik.veinminerrevived.events.VeinMinerServerEvents;
import com.britevik.veinminerrevived.util.CompatUtils;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → Server: only processed when the sender has op-level permissions.
 * The permission level is checked before any config is modified, so a packet
 * from a non-op is always rejected.
 */
public record C2SServerSettingsPacket(
        int maxBlocks,
        double blockDelay,
        boolean requireShift,
        String customSound,
        boolean enableAllBlocks,
        boolean preventStarvation,
        double hungerPenaltyPerBlock,
        boolean toollessMining
) {

    /** Minimum permission level required to change server settings (2 = operator). */
    public static final int REQUIRED_PERMISSION_LEVEL = 2;

    public static void encode(C2SServerSettingsPacket pkt, FriendlyByteBuf buf) {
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
     * Java evaluates arguments left to right, so these reads happen in the same order that encode
     * wrote the fields.
     */
    public static C2SServerSettingsPacket decode(FriendlyByteBuf buf) {
        return new C2SServerSettingsPacket(
                buf.readInt(), buf.readDouble(), buf.readBoolean(), buf.m_130136_(256),
                buf.readBoolean(), buf.readBoolean(), buf.readDouble(), buf.readBoolean()
        );
    }

    public static void handle(C2SServerSettingsPacket pkt, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer sender = ctx.getSender();
            if (sender == null) return;

            // Enforce permission level before touching config
            if (!sender.m_20310_(REQUIRED_PERMISSION_LEVEL)) {
                CompatUtils.logWarning(
                        "Rejected server-settings change from {} (insufficient permission)",
                        sender.m_7755_().getString());
                // Returning here leaves every config value untouched and skips both the save and
                // the broadcast.
                return;
            }

            var cfg = ServerConfig.INSTANCE;
            // Out-of-range values are clamped rather than rejected: maxBlocks 0 becomes 1 and 9999
            // becomes 500, and blockDelay 2.0 becomes 0.5.
            cfg.maxBlocks.set(clampInt(pkt.maxBlocks(), 1, 500));
            cfg.blockDelay.set(clampDouble(pkt.blockDelay(), 0.0, 0.5));

            cfg.requireShift.set(pkt.requireShift());
            cfg.enableAllBlocks.set(pkt.enableAllBlocks());
            cfg.preventStarvation.set(pkt.preventStarvation());
            // hungerPenaltyPerBlock is held to 0.0 through 1.0, while the boolean flags around it
            // are applied as sent.
            cfg.hungerPenaltyPerBlock.set(clampDouble(pkt.hungerPenaltyPerBlock(), 0.0, 1.0));
            cfg.toollessMining.set(pkt.toollessMining());

            String sound = pkt.customSound();
            // A name that fails isValidRegistryName is replaced by minecraft:entity.item.pickup
            // instead of being stored.
            cfg.customSound.set(CompatUtils.isValidRegistryName(sound) ? sound : "minecraft:entity.item.pickup");

            // Saving comes after all the sets so the written spec holds the complete new settings.
            ServerConfig.SPEC.save();

            MinecraftServer server = sender.m_20194_();
            // Clients are told only after the config has been changed and saved; the broadcast is
            // skipped when no server is returned.
            if (server != null) VeinMinerServerEvents.broadcastCapsUpdate(server);
        });
        ctx.setPacketHandled(true);
    }

    /**
     * Both helpers expect min not above max; a value below min yields min, and one above max
     * yields max.
     */
    private static int clampInt(int v, int min, int max) { return Math.max(min, Math.min(max, v)); }
    private static double clampDouble(double v, double min, double max) { return Math.max(min, Math.min(max, v)); }
}
