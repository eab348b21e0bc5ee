package com.britevik.veinminerrevived.events;

import com.britevik.veinminerrevived.config.ServerConfig;
import com.britevik.veinminerrevived.network.PacketHandler;
import com.britevik.veinminerrevived.network.S2CServerCapsPacket;
import com.britevik.veinminerrevived.util.CompatUtils;
import com.britevik.veinminerrevived.vein.PlayerPrefsCache;
import com.britevik.veinminerrevived.vein.VeinJob;
import com.britevik.veinminerrevived.vein.VeinJobManager;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * All server-side Forge event handlers.
 */
public final class VeinMinerServerEvents {

    // ── Player join / leave ───────────────────────────────────────────────────

    @SubscribeEvent
    public void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        Player player = event.getPlayer();
        // Only server-side players get the caps packet; any other player type is ignored.
        if (!(player instanceof ServerPlayer sp)) return;

        // Push server caps so the client UI can enforce them
        S2CServerCapsPacket caps = buildCapsPacket();
        PacketHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), caps);
    }

    /**
     * Builds one packet from the current ServerConfig and sends it to every online player. Their
     * caches then refresh, and so do their personal caps.
     */
    public static void broadcastCapsUpdate(MinecraftServer server) {
        S2CServerCapsPacket caps = buildCapsPacket();
        server.m_6846_().m_11314_().forEach(sp ->
                PacketHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), caps));
    }

    private static S2CServerCapsPacket buildCapsPacket() {
        var cfg = ServerConfig.INSTANCE;
        return new S2CServerCapsPacket(
                cfg.maxBlocks.get(),
                cfg.blockDelay.get(),
                cfg.requireShift.get(),
                cfg.customSound.get(),
                cfg.enableAllBlocks.get(),
                cfg.preventStarvation.get(),
                cfg.hungerPenaltyPerBlock.get(),
                cfg.toollessMining.get()
        );
    }

    @SubscribeEvent
    public void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        Player player = event.getPlayer();
        // Drops the stored prefs and stops any running jobs, so no job keeps breaking blocks for a
        // player who has left.
        PlayerPrefsCache.INSTANCE.evict(player.m_142081_());
        VeinJobManager.INSTANCE.cancelJobsFor(player.m_142081_());
    }

    // ── Block break ───────────────────────────────────────────────────────────

    @SubscribeEvent
    public void onBlockBreak(BlockEvent.BreakEvent event) {
        Player player = event.getPlayer();
        Level level = event.getWorld() instanceof Level l ? l : null;

        // Only process on the logical server side
        if (level == null || level.m_5776_()) return;

        // ── Resolve the effective shift requirement for this player ──────────
        // Server mandate OR personal preference — hunger/shift kill-switches are
        // evaluated before any other work happens.
        PlayerPrefsCache.Prefs prefs = PlayerPrefsCache.INSTANCE.get(player.m_142081_());
        // The shift rule is checked first, before hunger is read or any job work is done.
        if (prefs.effectiveRequireShift() && !player.m_6047_()) return;

        int hunger = CompatUtils.getPlayerHunger(player);

        // Kill-switch: zero hunger always stops veinmining.
        if (hunger <= 0) return;

        // Preventative kill-switch: don't start a new job at hunger <= 4 if the server enables it.
        if (ServerConfig.INSTANCE.preventStarvation.get() && hunger <= 4) return;

        BlockPos origin = event.getPos();
        BlockState brokenState = event.getState();
        Block brokenBlock = brokenState.m_60734_();
        ItemStack heldItem = player.m_21205_();

        // Toolless mining gate — effective setting requires both server mandate AND player opt-in.
        // If either is false, the player must hold the right tool.
        if (!prefs.effectiveToollessMining()) {
            // Without effective toolless mining, an empty hand or an item not suited to the broken
            // block stops the job here.
            if (heldItem.m_41619_() || !heldItem.m_41735_(brokenState)) return;
        }

        if (!VeinJob.isEligible(brokenBlock, player.m_142081_())) return;

        // The level passed the check above, so it is cast to ServerLevel for the job.
        VeinJobManager.INSTANCE.submit((ServerLevel) level, player.m_142081_(), origin, brokenBlock);
    }

    // ── Job tick ──────────────────────────────────────────────────────────────

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Jobs advance once per server tick, in the END phase only.
        if (event.phase != TickEvent.Phase.END) return;
        VeinJobManager.INSTANCE.tick();
    }
}
