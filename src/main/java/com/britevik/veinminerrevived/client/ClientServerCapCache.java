/*
 * Keeps the client's copy of the server's vein-mining limits in a single shared instance. update()
 * copies every field from the server packet, marks the cache as received and lowers the local
 * personalMaxBlocks if it exceeds the server cap. clear() restores the fallbacks, which match
 * ServerConfig's defaults, and resets the received flag. VeinMinerClientEvents calls clear() on
 * logout and polls hasReceived() each tick to decide when to send the player's prefs.
 */
package com.britevik.veinminerrevived.client;

import com.britevik.veinminerrevived.config.ClientConfig;
import com.britevik.veinminerrevived.network.S2CServerCapsPacket;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Stores the server-authoritative caps received in S2CServerCapsPacket.
 * <p>
 * All values default to fallbacks until the server sends its real config on join.
 */
@OnlyIn(Dist.CLIENT)
public final class ClientServerCapCache {

    /**
     * Single shared instance; the private constructor means every reader and writer sees the same
     * values.
     */
    public static final ClientServerCapCache INSTANCE = new ClientServerCapCache();

    /**
     * These initial values equal ServerConfig's defaults and must stay identical to the ones in
     * clear(), so a fresh cache and a cleared cache look the same.
     */
    private int maxBlocks = 64;
    private double blockDelay = 0.05;
    private boolean requireShift = true;
    private String customSound = "minecraft:entity.item.pickup";
    private boolean enableAllBlocks = false;
    private boolean preventStarvation = true;
    private double hungerPenalty = 0.25;
    private boolean toollessMining = false;

    /** Set true after the first packet arrives; cleared on disconnect. */
    private boolean received = false;

    private ClientServerCapCache() {
    }

    public void update(S2CServerCapsPacket pkt) {
        // Once this is set, the next START client tick sends prefs and the join summary.
        this.received = true;
        this.maxBlocks = pkt.maxBlocks();
        this.blockDelay = pkt.blockDelay();
        this.requireShift = pkt.requireShift();
        this.customSound = pkt.customSound();
        this.enableAllBlocks = pkt.enableAllBlocks();
        this.preventStarvation = pkt.preventStarvation();
        this.hungerPenalty = pkt.hungerPenaltyPerBlock();
        this.toollessMining = pkt.toollessMining();

        // This clamp runs before the prefs are sent, so the cap sent to the server is already
        // within the server's limit; for example, a personal value of 200 with a server maxBlocks
        // of 64 becomes 64, while 32 stays unchanged.
        ClientConfig cfg = ClientConfig.INSTANCE;
        if (cfg.personalMaxBlocks.get() > this.maxBlocks) {
            cfg.personalMaxBlocks.set(this.maxBlocks);
        }
    }

    /**
     * Called on logout so that hasReceived() is false until the next server sends its packet, and
     * so stale caps from one server never show on another.
     */
    public void clear() {
        this.received = false;
        this.maxBlocks = 64;
        this.blockDelay = 0.05;
        this.requireShift = true;
        this.customSound = "minecraft:entity.item.pickup";
        this.enableAllBlocks = false;
        this.preventStarvation = true;
        this.hungerPenalty = 0.25;
        this.toollessMining = false;
    }

    public boolean hasReceived() {
        return received;
    }

    public int getMaxBlocks() {
        return maxBlocks;
    }

    public double getBlockDelay() {
        return blockDelay;
    }

    public boolean isRequireShift() {
        return requireShift;
    }

    public String getCustomSound() {
        return customSound;
    }

    public boolean isEnableAllBlocks() {
        return enableAllBlocks;
    }

    public boolean isPreventStarvation() {
        return preventStarvation;
    }

    public double getHungerPenalty() {
        return hungerPenalty;
    }

    public boolean isToollessMining() {
        return toollessMining;
    }
}
