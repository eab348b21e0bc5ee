package com.britevik.veinminerrevived.vein;

import com.britevik.veinminerrevived.config.ServerConfig;

import java.util.Deque;
import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedDeque;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;

/**
 * Single owner of all in-flight {@link VeinJob}s.
 *
 * <p>Fairness: each tick the manager hands every active job a slice of the global budget so
 * no single request can starve others.
 */
public final class VeinJobManager {

    public static final VeinJobManager INSTANCE = new VeinJobManager();

    /** Hard cap on simultaneous jobs across the server. Extras are queued until a slot opens. */
    private static final int MAX_CONCURRENT_JOBS = 8;

    /** Largest block-break budget per tick across all jobs. */
    private static final int BUDGET_PER_TICK = 200;

    /** Smallest slice each active job is offered in the first pass of a tick. */
    private static final int MIN_PER_JOB_BUDGET = 2;

    /**
     * Concurrent deques let cancelJobsFor remove jobs while tick is iterating, as happens when a
     * tool breaks inside processTick.
     */
    private final Deque<VeinJob> active = new ConcurrentLinkedDeque<>();
    private final Deque<VeinJob> pending = new ConcurrentLinkedDeque<>();

    private VeinJobManager() {}

    public void submit(ServerLevel level, UUID playerId, BlockPos start, Block origin) {
        PlayerPrefsCache.Prefs prefs = PlayerPrefsCache.INSTANCE.get(playerId);
        int serverMax = ServerConfig.INSTANCE.maxBlocks.get();
        // A player's max can lower the server max but never exceed it.
        int effectiveMax = Math.min(prefs.maxBlocks(), serverMax);

        VeinJob job = new VeinJob(level, playerId, start, origin, effectiveMax);
        // A new job takes a free slot at once unless older jobs still wait; otherwise it waits in
        // FIFO order.
        if (pending.isEmpty() && active.size() < MAX_CONCURRENT_JOBS) {
            active.addLast(job);
        } else {
            pending.addLast(job);
        }
    }

    /** Actively cancel any in-flight or queued jobs for {@code playerId}. */
    public void cancelJobsFor(UUID playerId) {
        active.removeIf(j -> j.getPlayerId().equals(playerId));
        pending.removeIf(j -> j.getPlayerId().equals(playerId));
    }

    public void tick() {
        // Promote pending jobs to active if slots opened up.
        while (active.size() < MAX_CONCURRENT_JOBS && !pending.isEmpty()) {
            // Promotion runs before budgeting so a freed slot is used in the same tick.
            active.addLast(pending.pollFirst());
        }

        if (active.isEmpty()) return;

        double blockDelay = ServerConfig.INSTANCE.blockDelay.get();
        int scaledBudget = scaledBudget(blockDelay);

        // e.g. a budget of 200 over 8 jobs gives 25 each. With the floor of 2, slices can sum past
        // the budget, so later jobs may get less.
        int perJob = Math.max(MIN_PER_JOB_BUDGET, scaledBudget / active.size());
        int remaining = scaledBudget;

        // Pass 1: fair slice per job.
        Iterator<VeinJob> it = active.iterator();
        // Jobs later in the deque get nothing once the budget is spent.
        while (it.hasNext() && remaining > 0) {
            VeinJob job = it.next();
            int give = Math.min(perJob, remaining);
            int used = job.processTick(give);
            remaining -= used;
            if (job.isFinished()) it.remove();
        }

        // Pass 2: redistribute any leftover budget back to still-active jobs.
        if (remaining > 0 && !active.isEmpty()) {
            it = active.iterator();
            while (it.hasNext() && remaining > 0) {
                VeinJob job = it.next();
                // The second pass offers each remaining job at most 8 attempts.
                int give = Math.min(MIN_PER_JOB_BUDGET * 4, remaining);
                int used = job.processTick(give);
                remaining -= used;
                if (job.isFinished()) it.remove();
            }
        }
    }

    /**
     * Slow blocks need fewer attempts per tick; fast blocks need more. Longer configured delays
     * map to a per-tick budget of 50, 100 or 200.
     */
    private static int scaledBudget(double blockDelaySeconds) {
        // A delay above 0.2 s gives 50, above 0.05 s gives 100, otherwise 200.
        if (blockDelaySeconds > 0.2) return 50;
        if (blockDelaySeconds > 0.05) return BUDGET_PER_TICK / 2;
        return BUDGET_PER_TICK;
    }
}
