package com.britevik.veinminerrevived.config;

import net.minecraftforge.common.ForgeConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Server-side, world/server-authoritative settings.
 * <p>
 * The server pushes these values to clients on join (S2CServerCapsPacket).
 * These are the hard limits — clients cannot exceed them.
 */
public class ServerConfig {

    public static final ForgeConfigSpec SPEC;

    public static final ServerConfig INSTANCE;

    static {
        // configure builds the instance and the spec together, so INSTANCE fields are the values
        // SPEC holds.
        Pair<ServerConfig, ForgeConfigSpec> pair = new ForgeConfigSpec.Builder()
                .configure(ServerConfig::new);
        INSTANCE = pair.getLeft();
        SPEC = pair.getRight();
    }

    public final ForgeConfigSpec.IntValue maxBlocks;
    public final ForgeConfigSpec.DoubleValue blockDelay;

    /**
     * If true, players must crouch to trigger veinmining.
     * If false, clients may optionally enable crouch-only activation by sending a preference.
     */
    public final ForgeConfigSpec.BooleanValue requireShift;

    /**
     * Sound event played per block.
     * <p>
     * Must be a valid {@link net.minecraft.sounds.SoundEvent} registry key in the form
     * {@code namespace:name} (e.g. {@code minecraft:block.stone.break}, {@code minecraft:entity.item.pickup}).
     */
    public final ForgeConfigSpec.ConfigValue<String> customSound;

    /**
     * When true, the host override is active — ALL blocks become vein-mineable
     * for ALL players, ignoring individual category toggles and additional-block lists.
     */
    public final ForgeConfigSpec.BooleanValue enableAllBlocks;

    /**
     * When true, vein-mining will not trigger or continue if the player's hunger is 4 or below.
     * When false, only a hunger level of 0 stops veinmining.
     */
    public final ForgeConfigSpec.BooleanValue preventStarvation;

    /**
     * Hunger consumed per block broken during a vein job.
     * 0 = no hunger drain. Values below 1 use probabilistic skipping.
     */
    public final ForgeConfigSpec.DoubleValue hungerPenaltyPerBlock;

    /**
     * Master gate for toolless mining. When false (the default), no player may
     * mine anything without holding the correct tool, regardless of client prefs.
     * When true, individual players may opt in via {@code personalToollessMining}.
     * Also pushed to clients.
     */
    public final ForgeConfigSpec.BooleanValue toollessMining;

    /**
     * Everything lives in one "server" section; its single push is closed by the pop at the end.
     */
    private ServerConfig(ForgeConfigSpec.Builder b) {
        b.comment(
                        "VeinMiner  server-authoritative settings",
                        "These values are pushed to all clients when they join.",
                        "Clients cannot exceed these caps.")
                .push("server");

        // Same 1 to 500 range as the client's personalMaxBlocks, so every personal value maps onto
        // a possible server cap.
        maxBlocks = b
                .comment(
                        "Maximum blocks any single vein job may break.",
                        "Clients may set a lower personal cap, but never higher than this.")
                .defineInRange("maxBlocks", 64, 1, 500);

        // In seconds, capped at 0.5. The default 0.05 s equals one tick at the game's 20 ticks per
        // second.
        blockDelay = b
                .comment(
                        "Seconds to wait between breaking consecutive blocks in a vein.",
                        "0.0 = instant (one tick batch), 0.5 = half-second stagger.")
                .defineInRange("blockDelay", 0.05, 0.0, 0.5);

        requireShift = b
                .comment(
                        "When true, veinmining only activates while the player crouches.",
                        "When false, clients may toggle crouch-activation freely.")
                .define("requireShift", true);

        customSound = b
                .comment(
                        "Sound event to play per block. Must be a valid Minecraft registry name.",
                        "Example: minecraft:block.stone.break")
                .define("customSound", "minecraft:entity.item.pickup");

        enableAllBlocks = b
                .comment(
                        "Host override. When true, ALL blocks become vein-mineable for everyone,",
                        "ignoring individual category toggles and additional-block lists.")
                .define("enableAllBlocks", false);

        // The threshold of 4 matches the check in VeinMinerServerEvents.onBlockBreak. The
        // zero-hunger stop there applies whatever this is set to.
        preventStarvation = b
                .comment(
                        "When true, veinmining will not start or continue once hunger drops to 4 or below.",
                        "When false, only the kill-switch at 0 hunger applies.")
                .define("preventStarvation", true);

        // Bounded to 0.0 to 1.0, so at most one hunger point is charged per block.
        hungerPenaltyPerBlock = b
                .comment(
                        "Hunger consumed per block broken during a vein job.",
                        "0 disables hunger drain entirely. Values below 1 only drain occasionally (probabilistically).")
                .defineInRange("hungerPenaltyPerBlock", 0.25, 0.0, 1.0);

        // Sent to clients in S2CServerCapsPacket, where the summary uses it to decide whether the
        // personal opt-in is active.
        toollessMining = b
                .comment(
                        "Master gate for toolless mining. When false, no player may mine without",
                        "the correct tool, regardless of their own preference. When true, each",
                        "player may opt in individually to actually using toolless mining.")
                .define("toollessMining", false);

        b.pop();
    }
}
