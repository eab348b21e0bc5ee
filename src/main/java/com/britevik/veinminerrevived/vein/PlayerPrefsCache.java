/*
 * Keeps one preferences record per player UUID in a shared singleton map, which store fills and
 * evict clears. get falls back to a server-default record for players with no entry, without
 * adding that record to the map. The two effective* methods combine personal flags with server
 * config: shift is required if either side asks for it, and toolless mining is allowed only if
 * both allow it.
 */
package com.britevik.veinminerrevived.vein;

import com.britevik.veinminerrevived.config.ServerConfig;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Thread-safe cache of each player's vein-mining preferences. Players without stored preferences
 * get the server defaults.
 */
public final class PlayerPrefsCache {

    public static final PlayerPrefsCache INSTANCE = new PlayerPrefsCache();

    /**
     * ConcurrentHashMap lets jobs read preferences while other threads store or evict them.
     */
    private final Map<UUID, Prefs> cache = new ConcurrentHashMap<>();

    private PlayerPrefsCache() {}

    public void store(UUID playerId, Prefs prefs) {
        cache.put(playerId, prefs);
    }

    public void evict(UUID playerId) {
        cache.remove(playerId);
    }

    public Prefs get(UUID playerId) {
        // getOrDefault builds serverDefaults() on every call, hit or miss, because the argument is
        // evaluated first; a miss therefore reflects the current maxBlocks setting.
        return cache.getOrDefault(playerId, Prefs.serverDefaults());
    }

    public record Prefs(
            int maxBlocks,
            boolean allowOres,
            boolean allowSand,
            boolean allowClay,
            boolean allowLogs,
            boolean allowGravel,
            boolean allowSimilarBlocks,
            boolean additionalBlocksEnabled,
            List<String> additionalBlocks,
            boolean personalRequireShift,
            boolean personalToollessMining,
            boolean showParticles,
            boolean enableSound,
            String particleId) {

        /**
         * Only maxBlocks comes from config; ores, particles and sound are on, every other flag is
         * off, and the extra-block list is empty.
         */
        public static Prefs serverDefaults() {
            return new Prefs(
                    ServerConfig.INSTANCE.maxBlocks.get(),
                    true,
                    false,
                    false,
                    false,
                    false,
                    false,
                    false,
                    Collections.emptyList(),
                    false,
                    false,
                    true,
                    true,
                    "minecraft:crit");
        }

        public boolean effectiveRequireShift() {
            return ServerConfig.INSTANCE.requireShift.get() || this.personalRequireShift;
        }

        public boolean effectiveToollessMining() {
            return ServerConfig.INSTANCE.toollessMining.get() && this.personalToollessMining;
        }
    }
}
