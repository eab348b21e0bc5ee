/*
 * Runs one player's vein-mining session as a breadth-first flood fill. The constructor seeds a
 * queue with the start position and its connected neighbours. processTick then polls positions,
 * breaks those that still connect to the origin block, and queues their connected neighbours in
 * turn. A visited set of packed positions keeps any position from being queued twice. Each call
 * re-checks the player, hunger, timing and held item before mining, and the job stops when the
 * queue empties, maxBlocks is reached, eight attempts in a row fail or the tool breaks.
 */
package com.britevik.veinminerrevived.vein;

import com.britevik.veinminerrevived.config.ServerConfig;
import com.britevik.veinminerrevived.util.CompatUtils;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Single active mining session. Each tick the manager hands it a budget of block-break attempts.
 *
 * <p>Returns the number of attempts actually consumed so unused budget can be redistributed to
 * other jobs in the same tick.
 */
public final class VeinJob {

    /**
     * Consecutive failed or unsuitable-tool attempts allowed before the job ends; each successful
     * break resets the count to 0.
     */
    private static final int MAX_SKIPS = 8;
    /**
     * Floor on the gap between breaks, so a blockDelay of 0 still spaces breaks at least 5 ms
     * apart.
     */
    private static final long MIN_DELAY_MS = 5L;

    private final ServerLevel level;
    private final UUID playerId;
    private final Block originBlock;
    private final int maxBlocks;

    private final ArrayDeque<BlockPos> queue = new ArrayDeque<>();
    /**
     * Holds positions packed to longs by m_121878_, covering every position enqueue or
     * expandNeighbours has examined, including ones rejected as unconnected, so a rejected
     * position is never reconsidered even if its block changes later.
     */
    private final HashSet<Long> visited = new HashSet<>();

    private int mined = 0;
    private int skips = 0;
    private long nextBreakMs = 0L;
    private boolean finished = false;
    private double hungerDebt = 0.0;
    private ItemStack lastKnownTool = ItemStack.f_41583_;
    /**
     * The held item is captured on the first processTick that gets past the timing check, not at
     * construction; later ticks compare against that copy.
     */
    private boolean firstTickSeen = false;

    public VeinJob(ServerLevel level, UUID playerId, BlockPos start, Block originBlock, int maxBlocks) {
        this.level = level;
        this.playerId = playerId;
        this.originBlock = originBlock;
        // A non-positive limit becomes 1, so at least one block can still be mined.
        this.maxBlocks = Math.max(1, maxBlocks);

        PlayerPrefsCache.Prefs prefs = PlayerPrefsCache.INSTANCE.get(playerId);
        enqueue(start);
        expandNeighbours(start, prefs);
        // Lets the first break happen on the first tick that reaches the timing check.
        this.nextBreakMs = System.currentTimeMillis();
    }

    public UUID getPlayerId() {
        return playerId;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Process up to {@code budget} block-break attempts. Returns the number of attempts actually consumed.
     *
     * <p>This lets the manager redistribute leftover budget to other jobs in the same tick.
     */
    public int processTick(int budget) {
        // Spending nothing leaves this slice for the manager's other jobs; a finished job reports
        // 0 and the manager removes it.
        if (finished || budget <= 0) return 0;

        ServerPlayer player = this.level.m_142572_().m_6846_().m_11259_(playerId);
        // If the lookup by playerId returns null, the job ends without mining.
        if (player == null) {
            markFinished();
            return 0;
        }

        if (!player.m_7500_() && CompatUtils.getPlayerHunger(player) <= 0) {
            CompatUtils.sendActionBarMessage(player, "[VeinMiner] Out of hunger, stopping.");
            markFinished();
            return 0;
        }

        // Both hunger checks are skipped when m_7500_ is true; with preventStarvation on, a hunger
        // value of 1 to 3 also ends the job, but without an action-bar message.
        if (ServerConfig.INSTANCE.preventStarvation.get()
                && !player.m_7500_()
                && CompatUtils.getPlayerHunger(player) < 4) {
            markFinished();
            return 0;
        }

        long now = System.currentTimeMillis();
        // For example, a blockDelay of 0.1 s gives 100 ms, while 0.001 s would give 1 ms and is
        // raised to 5 ms.
        long delayMs = Math.max(MIN_DELAY_MS, (long) (ServerConfig.INSTANCE.blockDelay.get() * 1000.0));
        if (now < nextBreakMs) return 0;

        ItemStack tool = player.m_21205_();

        if (!this.firstTickSeen) {
            this.lastKnownTool = tool.m_41777_();
            this.firstTickSeen = true;
        } else if (tool.m_41720_() != this.lastKnownTool.m_41720_()) {
            CompatUtils.sendActionBarMessage(player, "[VeinMiner] Item changed, safely stopping.");
            markFinished();
            return 0;
        }

        int used = 0;
        // The loop also stops below on an unexpired delay; a break pushes nextBreakMs ahead, so
        // further breaks in the same call happen only if that delay has already passed, while
        // unconnected or skipped positions leave the deadline unchanged.
        while (used < budget && mined < maxBlocks && !queue.isEmpty()) {
            now = System.currentTimeMillis();
            if (now < nextBreakMs) break;

            BlockPos pos = queue.poll();
            if (pos == null) continue;

            // Every polled position counts against the budget, even one that turns out unconnected
            // or unbreakable.
            used++;

            BlockState state = this.level.m_8055_(pos);
            Block block = state.m_60734_();
            // Preferences are reread for each position, so a change stored mid-job applies to the
            // next block.
            PlayerPrefsCache.Prefs prefs = PlayerPrefsCache.INSTANCE.get(playerId);

            // The block may have changed since it was queued; an unconnected position is dropped
            // without counting as a skip.
            if (!isConnected(block, originBlock, prefs)) continue;

            boolean toollessAllowed = prefs.effectiveToollessMining();
            if (!toollessAllowed && (tool.m_41619_() || !tool.m_41735_(state))) {
                skips++;
            } else {
                // A failed destroy also counts as a skip.
                boolean destroyed = this.level.m_46953_(pos, !player.m_7500_(), player);
                if (destroyed) {
                    mined++;
                    skips = 0;
                    // Read before onBlockBroken so the check below can tell a stack that was held
                    // and then emptied from one that was empty all along.
                    boolean heldTool = !tool.m_41619_();
                    onBlockBroken(player, tool, pos);

                    // A tool that breaks leaves an empty stack behind. Cancelling through the
                    // manager removes every job of this player from both deques, not just this one.
                    if (heldTool && (tool.m_41619_() || CompatUtils.isToolBroken(tool))) {
                        CompatUtils.sendActionBarMessage(player, "[VeinMiner] Your tool broke, stopping.");
                        VeinJobManager.INSTANCE.cancelJobsFor(playerId);
                        return used;
                    }

                    // Hunger, effects, expansion and the next deadline are all skipped on the
                    // tool-broke return above.
                    drainHunger(player);
                    spawnEffects(pos, player, prefs);
                    // Only broken blocks spread the search, so the vein grows outward from mined
                    // positions, up to 26 neighbours each.
                    expandNeighbours(pos, prefs);
                    nextBreakMs = System.currentTimeMillis() + delayMs;
                } else {
                    skips++;
                }
            }

            // Checked after every attempt so either limit ends the job at once instead of waiting
            // for the loop condition.
            if (skips >= MAX_SKIPS || mined >= maxBlocks) {
                markFinished();
                return used;
            }
        }

        // An exit caused by the budget or the delay leaves the job running for the next tick.
        if (queue.isEmpty() || mined >= maxBlocks) {
            markFinished();
        }
        return used;
    }

    /** Treats blocks as one ore family when their registry paths match with "deepslate_" removed. */
    static boolean isSameOreFamily(Block a, Block b) {
        ResourceLocation keyA = ForgeRegistries.BLOCKS.getKey(a);
        ResourceLocation keyB = ForgeRegistries.BLOCKS.getKey(b);
        if (keyA == null || keyB == null) return false;

        String pathA = keyA.m_135815_().replace("deepslate_", "");
        String pathB = keyB.m_135815_().replace("deepslate_", "");
        return pathA.equals(pathB);
    }

    /**
     * Identity is tested first, then ore family, then the additional list, which connects two
     * different blocks only when both of their full ids are listed.
     */
    private boolean isConnected(Block candidate, Block origin, PlayerPrefsCache.Prefs prefs) {
        if (candidate == origin) return true;

        if (isSameOreFamily(candidate, origin)) return true;

        if (prefs.additionalBlocksEnabled()) {
            ResourceLocation candidateId = ForgeRegistries.BLOCKS.getKey(candidate);
            ResourceLocation originId = ForgeRegistries.BLOCKS.getKey(origin);
            if (candidateId != null && originId != null) {
                List<String> configured = prefs.additionalBlocks();
                return configured.contains(candidateId.toString()) && configured.contains(originId.toString());
            }
        }

        return false;
    }

    /** Checks whether a block may start a vein for the given player's preferences. */
    public static boolean isEligible(Block block, UUID playerId) {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(block);
        if (id == null) return false;

        PlayerPrefsCache.Prefs prefs = PlayerPrefsCache.INSTANCE.get(playerId);

        // enableAllBlocks admits any registered block, whatever the player's preferences.
        if (ServerConfig.INSTANCE.enableAllBlocks.get()) return true;

        String path = id.m_135815_();
        if (isOrePath(path) && prefs.allowOres()) return true;
        if (isSandBlock(block) && prefs.allowSand()) return true;
        if (isClayBlock(block) && prefs.allowClay()) return true;
        if ((path.contains("log") || path.contains("stem")) && prefs.allowLogs()) return true;
        if (isGravelBlock(block) && prefs.allowGravel()) return true;

        if (prefs.additionalBlocksEnabled() && prefs.additionalBlocks().contains(id.toString())) return true;

        // With allowSimilarBlocks on, every registered block qualifies, so the type checks above
        // decide only when it is off.
        if (prefs.allowSimilarBlocks()) return true;

        return false;
    }

    private void onBlockBroken(Player player, ItemStack tool, BlockPos pos) {
        if (!player.m_7500_()) {
            tool.m_41622_(1, player, p -> p.m_21190_(InteractionHand.MAIN_HAND));
        }
    }

    /**
     * Penalty accumulates as a fraction and only whole points are taken; with 0.3 per block, the
     * fourth block brings the debt to 1.2, so 1 point is subtracted and 0.2 is carried forward,
     * and hunger is clamped at 0.
     */
    private void drainHunger(Player player) {
        if (this.level.m_46791_() == Difficulty.PEACEFUL) return;
        if (player.m_7500_()) return;

        double penalty = ServerConfig.INSTANCE.hungerPenaltyPerBlock.get();
        if (penalty <= 0) return;

        this.hungerDebt += penalty;
        if (hungerDebt < 1.0) return;

        int whole = (int) hungerDebt;
        hungerDebt -= whole;
        int current = CompatUtils.getPlayerHunger(player);
        CompatUtils.setPlayerHunger(player, Math.max(0, current - whole));
    }

    private void spawnEffects(BlockPos pos, Player player, PlayerPrefsCache.Prefs prefs) {
        if (prefs.showParticles() && player instanceof ServerPlayer sp) {
            ParticleOptions particle = resolveParticle(prefs.particleId());
            // Five particles are placed at the block centre, offset 0.5 on each axis from the
            // block corner.
            this.level.m_8624_(
                    sp,
                    particle,
                    false,
                    pos.m_123341_() + 0.5,
                    pos.m_123342_() + 0.5,
                    pos.m_123343_() + 0.5,
                    5,
                    0.2,
                    0.2,
                    0.2,
                    0.01);
        }

        if (prefs.enableSound()) {
            CompatUtils.playSound(this.level, pos, ServerConfig.INSTANCE.customSound.get(), player);
        }
    }

    /**
     * A null or blank id uses minecraft:crit; unknown ids, types that are not SimpleParticleType,
     * and any exception are logged and fall back to f_123797_.
     */
    private static ParticleOptions resolveParticle(String particleId) {
        try {
            String id = (particleId == null || particleId.isBlank())
                    ? "minecraft:crit"
                    : particleId.trim();
            ResourceLocation loc = CompatUtils.resolveResourceLocation(id);
            ParticleType<?> raw = ForgeRegistries.PARTICLE_TYPES.getValue(loc);
            if (raw instanceof SimpleParticleType simple) return simple;
            if (raw != null) {
                CompatUtils.logWarning("Particle '{}' needs extra parameters, using crit", id);
            } else {
                CompatUtils.logWarning("Particle '{}' not in registry, using crit", id);
            }
        } catch (Exception e) {
            CompatUtils.logError("resolveParticle failed for '" + particleId + "'", e);
        }
        return ParticleTypes.f_123797_;
    }

    /**
     * Covers the 26 positions of the surrounding 3x3x3 cube, diagonals included; each is marked
     * visited before its block is tested, so an unconnected neighbour is never examined again.
     */
    private int expandNeighbours(BlockPos center, PlayerPrefsCache.Prefs prefs) {
        int added = 0;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                for (int dz = -1; dz <= 1; dz++) {
                    if (dx == 0 && dy == 0 && dz == 0) continue;
                    BlockPos neighbour = center.m_142082_(dx, dy, dz);
                    if (!visited.add(neighbour.m_121878_())) continue;
                    Block nBlock = this.level.m_8055_(neighbour).m_60734_();
                    if (isConnected(nBlock, originBlock, prefs)) {
                        queue.add(neighbour);
                        added++;
                    }
                }
            }
        }
        return added;
    }

    private void enqueue(BlockPos pos) {
        // Uses the same visited rule as expandNeighbours but skips the connection test, so the
        // start position is queued whatever its block.
        if (visited.add(pos.m_121878_())) {
            queue.add(pos);
        }
    }

    /**
     * Only sets the flag; the manager removes the job from its active deque after processTick
     * returns.
     */
    private void markFinished() {
        this.finished = true;
    }

    private static boolean isOrePath(String path) {
        // e.g. "iron_ore" and "deepslate_iron_ore" match; "deepslate_bricks" and paths ending in
        // "_ores" never do.
        return path.endsWith("_ore");
    }

    private static boolean isSandBlock(Block block) {
        return block == Blocks.f_49992_ || block == Blocks.f_49993_;
    }

    private static boolean isClayBlock(Block block) {
        return block == Blocks.f_50129_;
    }

    private static boolean isGravelBlock(Block block) {
        return block == Blocks.f_49994_;
    }
}
