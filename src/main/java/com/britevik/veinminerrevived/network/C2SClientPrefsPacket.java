/*
 * Carries a player's personal vein-mining preferences from client to server in fourteen record
 * components. encode and decode must write and read these fields in exactly the same order. The
 * additional-blocks list goes on the wire as a count followed by its entries. handle runs the
 * server-side work through enqueueWork, clamps the block limit against the live server config and
 * filters block IDs and the particle ID by a lowercase namespace:path pattern. It then stores the
 * result in PlayerPrefsCache under the value of sender.m_142081_().
 */
package com.britevik.veinminerrevived.network;

import com.britevik.veinminerrevived.config.ServerConfig;
import com.britevik.veinminerrevived.vein.PlayerPrefsCache;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → Server: the player's personal vein-mining preferences.
 * Values are re-validated server-side before being stored.
 */
public record C2SClientPrefsPacket(
        int personalMaxBlocks,
        boolean allowOres,
        boolean allowSand,
        boolean allowClay,
        boolean allowLogs,
        boolean allowGravel,
        boolean allowSimilarBlocks,
        /** Whether the player's additional-blocks whitelist is active. */
        boolean additionalBlocksEnabled,
        /** Player's additional blocks whitelist — validated server-side before use. */
        List<String> additionalBlocks,
        /** Whether vein mining requires Shift. */
        boolean personalRequireShift,
        /** Toolless mining preference. */
        boolean personalToollessMining,
        /** Whether block-break particles are shown. */
        boolean showParticles,
        /** Whether the block-break sound is played. */
        boolean enableSound,
        /** Registry ID of the chosen particle type, e.g. {@code "minecraft:crit"}. */
        String particleId
) {
    /**
     * Wire order here is the contract with decode, so adding, removing or reordering a field means
     * changing both methods together.
     */
    public static void encode(C2SClientPrefsPacket pkt, FriendlyByteBuf buf) {
        buf.writeInt(pkt.personalMaxBlocks());
        buf.writeBoolean(pkt.allowOres());
        buf.writeBoolean(pkt.allowSand());
        buf.writeBoolean(pkt.allowClay());
        buf.writeBoolean(pkt.allowLogs());
        buf.writeBoolean(pkt.allowGravel());
        buf.writeBoolean(pkt.allowSimilarBlocks());
        buf.writeBoolean(pkt.additionalBlocksEnabled());
        List<String> wl = pkt.additionalBlocks();
        // The list length goes first as a plain int so decode knows how many string entries
        // follow; an empty list writes just a zero.
        buf.writeInt(wl.size());
        for (String entry : wl) {
            // The 128 passed here pairs with the m_130136_(128) read for each entry in decode, so
            // the two numbers should stay equal.
            buf.m_130072_(entry, 128);
        }
        buf.writeBoolean(pkt.personalRequireShift());
        buf.writeBoolean(pkt.personalToollessMining());
        buf.writeBoolean(pkt.showParticles());
        buf.writeBoolean(pkt.enableSound());
        // The particle ID uses 256, paired with the m_130136_(256) read at the end of decode.
        buf.m_130072_(pkt.particleId(), 256);
    }

    public static C2SClientPrefsPacket decode(FriendlyByteBuf buf) {
        int personalMaxBlocks = buf.readInt();
        boolean allowOres = buf.readBoolean();
        boolean allowSand = buf.readBoolean();
        boolean allowClay = buf.readBoolean();
        boolean allowLogs = buf.readBoolean();
        boolean allowGravel = buf.readBoolean();
        boolean allowSimilarBlocks = buf.readBoolean();
        boolean additionalBlocksEnabled = buf.readBoolean();
        int wlSize = buf.readInt();
        // Every entry takes at least one byte, so the count can never exceed what is left in the buffer.
        if (wlSize < 0 || wlSize > buf.readableBytes()) {
            throw new IllegalArgumentException("Invalid additional-blocks list size: " + wlSize);
        }
        // Presizing with wlSize is only reached after the check above, so a count larger than the
        // remaining bytes throws before any list is allocated.
        List<String> additionalBlocks = new ArrayList<>(wlSize);
        for (int i = 0; i < wlSize; i++) additionalBlocks.add(buf.m_130136_(128));
        boolean personalRequireShift = buf.readBoolean();
        boolean personalToollessMining = buf.readBoolean();
        boolean showParticles = buf.readBoolean();
        boolean enableSound = buf.readBoolean();
        String particleId = buf.m_130136_(256);
        return new C2SClientPrefsPacket(
                personalMaxBlocks, allowOres, allowSand, allowClay,
                allowLogs, allowGravel, allowSimilarBlocks,
                additionalBlocksEnabled, additionalBlocks,
                personalRequireShift, personalToollessMining,
                showParticles, enableSound, particleId
        );
    }

    public static void handle(C2SClientPrefsPacket pkt, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // enqueueWork defers the body to the main thread, while setPacketHandled below runs at
        // once, before this lambda does.
        ctx.enqueueWork(() -> {
            ServerPlayer sender = ctx.getSender();
            // Without a sender there is no player to key the preferences by, so nothing is stored.
            if (sender == null) return;

            // Re-clamp against live server config
            int serverMax = ServerConfig.INSTANCE.maxBlocks.get();
            // The result is at least 1 and otherwise capped by serverMax; with serverMax 64, a
            // request of 200 becomes 64, and 0 or -5 becomes 1.
            int clampedMax = Math.max(1, Math.min(pkt.personalMaxBlocks(), serverMax));

            // Validate additional-blocks entries before storing
            List<String> safeAdditionalBlocks = pkt.additionalBlocks().stream()
                    .filter(s -> s != null && s.matches("[a-z0-9_.-]+:[a-z0-9/_.-]+"))
                    .limit(256)
                    .toList();

            // The particle ID gets the same pattern check and falls back to minecraft:crit when it
            // is null or fails it; every boolean flag is stored exactly as sent.
            PlayerPrefsCache.INSTANCE.store(sender.m_142081_(), new PlayerPrefsCache.Prefs(
                    clampedMax,
                    pkt.allowOres(),
                    pkt.allowSand(),
                    pkt.allowClay(),
                    pkt.allowLogs(),
                    pkt.allowGravel(),
                    pkt.allowSimilarBlocks(),
                    pkt.additionalBlocksEnabled(),
                    safeAdditionalBlocks,
                    pkt.personalRequireShift(),
                    pkt.personalToollessMining(),
                    pkt.showParticles(),
                    pkt.enableSound(),
                    pkt.particleId() != null && pkt.particleId().matches("[a-z0-9_.-]+:[a-z0-9/_.-]+") ? pkt.particleId() : "minecraft:crit"
            ));
        });
        // The packet counts as handled even when the queued work later returns early.
        ctx.setPacketHandled(true);
    }
}
