/*
 * Defines the player's own vein-mining preferences as a Forge config spec. The static block runs
 * the private constructor on a builder, which yields both the holder (INSTANCE) and the built spec
 * (SPEC). The constructor nests its keys under a "client" section with subsections for categories,
 * additional blocks, activation, feedback and local feedback. VeinMinerClientEvents reads these
 * values to build the prefs packet and the join summary, and ClientServerCapCache.update may lower
 * personalMaxBlocks to the server cap.
 */
package com.britevik.veinminerrevived.config;

import java.util.Collections;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Client-side, per-player preferences.
 * <p>
 * These values are sent to the server on join (C2SClientPrefsPacket).
 * The server enforces its own hard caps from ServerConfig on top of whatever
 * is set here.
 */
public class ClientConfig {

    /**
     * Built in the static block from the same builder pass that fills INSTANCE, so both are set
     * before any other code can read them.
     */
    public static final ForgeConfigSpec SPEC;

    public static final ClientConfig INSTANCE;

    static {
        // configure() calls the constructor with the builder, then builds the spec; every value
        // field is therefore defined exactly once, during class initialisation.
        Pair<ClientConfig, ForgeConfigSpec> pair = new ForgeConfigSpec.Builder()
                .configure(ClientConfig::new);
        INSTANCE = pair.getLeft();
        SPEC = pair.getRight();
    }

    // ── Vein behaviour ────────────────────────────────────────────────────────
    public final ForgeConfigSpec.IntValue personalMaxBlocks;

    // ── Block category toggles ────────────────────────────────────────────────
    // allowSimilarBlocks: when ON, any block type not covered by the categories below
    // is also vein-mined (e.g. grass). When OFF, non-category blocks are ignored.
    public final ForgeConfigSpec.BooleanValue allowOres;
    /**
     * Defined before the categories section is pushed, so its key sits directly under "client"
     * rather than under "categories", unlike the toggles around it.
     */
    public final ForgeConfigSpec.BooleanValue allowSimilarBlocks;
    public final ForgeConfigSpec.BooleanValue allowSand;
    public final ForgeConfigSpec.BooleanValue allowClay;
    public final ForgeConfigSpec.BooleanValue allowLogs;
    public final ForgeConfigSpec.BooleanValue allowGravel;

    // ── Additional blocks ─────────────────────────────────────────────────────
    public final ForgeConfigSpec.ConfigValue<List<? extends String>> additionalBlocks;

    /**
     * When true, the blocks in {@link #additionalBlocks} are vein-mined in addition
     * to whatever category toggles are on.
     */
    public final ForgeConfigSpec.BooleanValue additionalBlocksEnabled;

    // ── Activation ────────────────────────────────────────────────────────────
    public final ForgeConfigSpec.BooleanValue personalRequireShift;

    /**
     * Opt in to toolless mining.
     * Has no effect when the server's {@code toollessMining} is false.
     */
    public final ForgeConfigSpec.BooleanValue personalToollessMining;

    // ── Feedback ──────────────────────────────────────────────────────────────
    public final ForgeConfigSpec.BooleanValue showFirstTimeWarning;
    public final ForgeConfigSpec.BooleanValue verboseDebug;
    public final ForgeConfigSpec.BooleanValue showTooltips;

    // ── Local feedback ────────────────────────────────────────────────────────
    public final ForgeConfigSpec.BooleanValue showParticles;
    public final ForgeConfigSpec.BooleanValue enableSound;
    public final ForgeConfigSpec.ConfigValue<String> particleId;

    /**
     * Private so that only the static block can create the instance; each push below is matched by
     * a pop, which keeps every key inside its intended section.
     */
    private ClientConfig(ForgeConfigSpec.Builder b) {
        // Opens the outer "client" section; the final pop at the end of the constructor closes it.
        b.comment(
                        "VeinMiner  client-side preferences",
                        "These are personal settings stored per-player on this machine.",
                        "The server enforces its own caps on top of your choices.")
                .push("client");

        // Uses the same 1–500 range and default of 64 as the server's maxBlocks, so with default
        // settings the clamp in ClientServerCapCache.update leaves this value unchanged.
        personalMaxBlocks = b
                .comment("Your preferred block cap per vein. Capped by the server's maxBlocks.")
                .defineInRange("personalMaxBlocks", 64, 1, 500);

        allowSimilarBlocks = b
                .comment(
                        "Vein-mine any block type not covered by the categories below,",
                        "matching only the exact block that triggered the job (e.g. grass_block only).")
                .define("allowSimilarBlocks", false);

        // The comment attaches to the "categories" section itself, not to the first toggle.
        b.comment("Block categories  which types of blocks you want to vein-mine.")
                .push("categories");
        // Ores are the only category enabled by default; the other four start off.
        allowOres = b.define("allowOres", true);
        allowSand = b.define("allowSand", false);
        allowClay = b.define("allowClay", false);
        allowLogs = b.define("allowLogs", false);
        allowGravel = b.define("allowGravel", false);
        b.pop();

        b.push("additionalBlocks");
        additionalBlocksEnabled = b
                .comment(
                        "When enabled, the blocks listed below are vein-mined IN ADDITION to",
                        "whatever category toggles you have on  this no longer replaces them.")
                .define("additionalBlocksEnabled", false);
        // Each entry must be a String in the form namespace:path, using lowercase letters, digits,
        // "_", "." or "-" (the path may also use "/"); "minecraft:iron_ore" passes, while
        // "Minecraft:Iron_Ore" or a bare "iron_ore" fails.
        additionalBlocks = b
                .comment(
                        "Registry names of extra blocks to vein-mine.",
                        "Format: namespace:block_name  (e.g. minecraft:iron_ore)")
                .defineList("additionalBlocks", Collections.emptyList(),
                        obj -> obj instanceof String s && s.matches("[a-z0-9_.-]+:[a-z0-9/_.-]+"));
        b.pop();

        b.push("activation");
        // The effective requirement seen in the join summary is the server mandate OR this value,
        // so setting it can only add a requirement, never remove the server's.
        personalRequireShift = b
                .comment(
                        "Require crouching on your end, even if the server doesn't mandate it.",
                        "Has no effect when the server forces requireShift=true.")
                .define("personalRequireShift", false);
        // The join summary treats toolless mining as active only when both this value and the
        // server cap are true.
        personalToollessMining = b
                .comment(
                        "Opt in to toolless mining. Only takes effect if the server also",
                        "has toolless mining enabled  if the server has it disabled, this",
                        "setting is ignored and toolless mining is always off.")
                .define("personalToollessMining", false);
        b.pop();

        b.push("feedback");
        // Read once per connection in the client tick; the summary is marked as shown even when
        // this is off.
        showFirstTimeWarning = b
                .comment("Show a status summary in chat the first time you join a world/server this session.")
                .define("showFirstTimeWarning", true);
        verboseDebug = b
                .comment("Print debug info to your action bar while veinmining.")
                .define("verboseDebug", false);
        showTooltips = b
                .comment("Show tooltips on the hotbar explaining why veinmining won't activate.")
                .define("showTooltips", true);
        b.pop();

        b.push("local_feedback");
        // This value, enableSound and particleId are sent to the server in the prefs packet along
        // with the vein settings.
        showParticles = b
                .comment("Show break particles. Fully client-side  the server does not restrict this.")
                .define("showParticles", true);
        enableSound = b
                .comment("Play a sound on each block break. Fully client-side  the server does not restrict this.")
                .define("enableSound", true);
        particleId = b
                .comment(
                        "Particle effect to show per block break. Must be a valid particle registry name.",
                        "Example: minecraft:crit")
                .define("particleId", "minecraft:crit");
        b.pop();

        // Closes the outer "client" section opened at the start of the constructor.
        b.pop();
    }
}
