/*
 * Drives one shared game and an operator player through break and tick commands, then counts
 * blocks in the world to check how a vein job spreads, what it costs, which blocks it accepts and
 * when it stops. Before each test, reset restores the settings the tests change, sends the client
 * prefs and rebuilds a stone box around an empty ore row. Client settings reach the server only
 * through sendPrefsToServer, while server settings act as soon as they are set. Counts follow one
 * pattern: the block broken by hand goes at once, then one vein block goes per tick.
 */
package com.britevik.veinminerrevived;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.britevik.veinminerrevived.config.ClientConfig;
import com.britevik.veinminerrevived.config.ServerConfig;
import com.britevik.veinminerrevived.events.VeinMinerClientEvents;
import com.britevik.veinminerrevived.vein.VeinJob;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 4, 5 and 6: vein mining, which blocks start a vein, and what stops one. */
class VeinMiningTest {

    /**
     * Static, so the game and its world outlive each test; reset clears what one test leaves for
     * the next.
     */
    @TempDir
    static Path dir;
    static Game game;

    @BeforeAll
    static void start() {
        game = new Game(dir, false);
        game.run("join miner op", "tick");
    }

    /** The defaults, a fresh stone world, and the miner crouching with a new pickaxe and full food. */
    @BeforeEach
    void reset() {
        // Category flags such as allowOres and allowSand are not reset here, so a test that
        // changes them must restore them itself.
        var server = ServerConfig.INSTANCE;
        server.requireShift.set(true);
        server.preventStarvation.set(true);
        server.hungerPenaltyPerBlock.set(0.25);
        server.blockDelay.set(0.05);
        server.maxBlocks.set(64);
        server.enableAllBlocks.set(false);
        server.toollessMining.set(false);
        var client = ClientConfig.INSTANCE;
        client.personalMaxBlocks.set(64);
        client.personalRequireShift.set(false);
        client.personalToollessMining.set(false);
        client.additionalBlocksEnabled.set(false);
        client.additionalBlocks.set(List.of());
        client.particleId.set("minecraft:crit");
        // Must follow the client sets above, since the server sees those fields only once they are
        // sent.
        VeinMinerClientEvents.sendPrefsToServer();
        // Air clears x -5..8, y -5..5, z -5..21, then stone fills x -3..6, y -2..2, z -2..2, so
        // ore rows at y 0, z 0 sit inside stone; crouching is on because requireShift is.
        game.run("fill -5 -5 -5 8 5 21 minecraft:air", "fill -3 -2 -2 6 2 2 minecraft:stone", "difficulty normal",
                "hold miner minecraft:iron_pickaxe", "food miner 20", "crouch miner on", "creative miner off");
    }

    private long count(Block block) {
        return game.host.level().count(block);
    }

    /**
     * isEligible takes this UUID to find the prefs that player sent.
     */
    private static UUID miner() {
        return game.host.player("miner").m_142081_();
    }

    /** Ores at x 0..length-1 on y 0, z 0. */
    private void ironLine(int length) {
        game.run("fill 0 0 0 " + (length - 1) + " 0 0 minecraft:iron_ore");
    }

    @Test
    void veinBreaksOneBlockATickWearingTheToolAndDrainingFood() {
        ironLine(4);
        game.run("place 1 1 0 minecraft:deepslate_iron_ore");
        // Five ores in all: four in the row and the deepslate one on top of x 1, which the vein
        // reaches as a neighbour.
        long stone = count(Blocks.STONE);
        game.run("break miner 0 0 0");
        game.run("tick");
        assertEquals(3, count(Blocks.IRON_ORE) + count(Blocks.DEEPSLATE_IRON_ORE));
        String out = game.run("tick 6");
        assertEquals(0, count(Blocks.IRON_ORE) + count(Blocks.DEEPSLATE_IRON_ORE));
        assertEquals(stone, count(Blocks.STONE));
        ServerPlayer p = game.host.player("miner");
        // Five points of wear, one per block including the hand break. Food drops by one because
        // the four vein blocks cost exactly 4 x 0.25 = 1.0.
        assertEquals(5, p.m_21205_().m_41773_());
        assertEquals(19, p.m_36324_().m_38702_());
        // The later ticks break the last three blocks with one crit line each; split with limit -1
        // keeps trailing empty parts, so the count stays right when the output ends on a match.
        assertEquals(3, out.split("particle minecraft:crit x5", -1).length - 1);
        assertTrue(out.contains("sound minecraft:entity.item.pickup at 3,0,0"));
    }

    @Test
    void particleNeedingParametersOrUnknownFallsBackToCrit() {
        for (String id : List.of("minecraft:dust", "minecraft:nope")) {
            ClientConfig.INSTANCE.particleId.set(id);
            VeinMinerClientEvents.sendPrefsToServer();
            ironLine(2);
            String out = game.run("break miner 0 0 0", "tick 2");
            assertTrue(out.contains(id.equals("minecraft:dust") ? "needs extra parameters" : "not in registry"));
            assertTrue(out.contains("particle minecraft:crit x5 at 1,0,0"));
        }
    }

    @Test
    void hungerDebtCarriesOverAndPeacefulOrCreativeCostNothing() {
        ServerConfig.INSTANCE.hungerPenaltyPerBlock.set(0.3);
        ironLine(6);
        // At 0.3 each, the three vein blocks after the hand break owe 0.9, which leaves food at
        // 20. Two more make 1.5 and take one point, so the fraction owed is kept between blocks.
        game.run("break miner 0 0 0", "tick 3");
        assertEquals(20, game.host.player("miner").m_36324_().m_38702_());
        game.run("tick 2");
        assertEquals(19, game.host.player("miner").m_36324_().m_38702_());
        game.run("food miner 18");

        ServerConfig.INSTANCE.hungerPenaltyPerBlock.set(1.0);
        ironLine(4);
        // Three vein blocks at 1.0 would cost three points, yet food stays at 18.
        game.run("difficulty peaceful", "break miner 0 0 0", "tick 4", "difficulty normal");
        assertEquals(18, game.host.player("miner").m_36324_().m_38702_());
        ironLine(4);
        // Holding the pickaxe again gives an unworn one, so zero wear afterwards means creative
        // vein mining wore nothing.
        game.run("creative miner on", "hold miner minecraft:iron_pickaxe", "break miner 0 0 0", "tick 4");
        assertEquals(0, count(Blocks.IRON_ORE));
        assertEquals(18, game.host.player("miner").m_36324_().m_38702_());
        assertEquals(0, game.host.player("miner").m_21205_().m_41773_());
    }

    @Test
    void veinStopsAtTheLowerOfPersonalAndServerCap() {
        ClientConfig.INSTANCE.personalMaxBlocks.set(3);
        VeinMinerClientEvents.sendPrefsToServer();
        ironLine(7);
        // With a personal cap of 3, seven ores lose the hand-broken one plus three vein blocks and
        // leave 3, so the cap counts only blocks after the first.
        game.run("break miner 0 0 0", "tick 6");
        assertEquals(3, count(Blocks.IRON_ORE));
        ServerConfig.INSTANCE.maxBlocks.set(2);
        ironLine(7);
        // The server cap of 2 is now the lower one: one hand break plus two vein blocks leaves 4,
        // with no prefs resent.
        game.run("break miner 0 0 0", "tick 6");
        assertEquals(4, count(Blocks.IRON_ORE));
    }

    @Test
    void eligibilityFollowsCategoriesListsAndServerOverride() {
        UUID id = miner();
        // By default only the ore category is on, so deepslate iron ore qualifies and every listed
        // block, stone included, does not.
        assertTrue(VeinJob.isEligible(Blocks.DEEPSLATE_IRON_ORE, id));
        for (Block b : List.of(Blocks.f_49992_, Blocks.f_49993_, Blocks.f_50129_, Blocks.OAK_LOG, Blocks.f_49994_, Blocks.STONE,
                Blocks.DEEPSLATE_BRICKS)) {
            assertFalse(VeinJob.isEligible(b, id));
        }
        var cfg = ClientConfig.INSTANCE;
        cfg.allowOres.set(false);
        cfg.allowSand.set(true);
        cfg.allowClay.set(true);
        cfg.allowLogs.set(true);
        cfg.allowGravel.set(true);
        cfg.additionalBlocksEnabled.set(true);
        cfg.additionalBlocks.set(List.of("minecraft:grass_block"));
        VeinMinerClientEvents.sendPrefsToServer();
        for (Block b : List.of(Blocks.f_49992_, Blocks.f_49993_, Blocks.f_50129_, Blocks.OAK_LOG, Blocks.f_49994_, Blocks.GRASS_BLOCK)) {
            assertTrue(VeinJob.isEligible(b, id));
        }
        assertFalse(VeinJob.isEligible(Blocks.IRON_ORE, id));
        assertFalse(VeinJob.isEligible(Blocks.STONE, id));
        // The server override alone makes stone eligible, with ores off and stone in no list.
        ServerConfig.INSTANCE.enableAllBlocks.set(true);
        assertTrue(VeinJob.isEligible(Blocks.STONE, id));
        ServerConfig.INSTANCE.enableAllBlocks.set(false);
        cfg.allowSimilarBlocks.set(true);
        VeinMinerClientEvents.sendPrefsToServer();
        assertTrue(VeinJob.isEligible(Blocks.STONE, id));
        cfg.allowSimilarBlocks.set(false);
        cfg.allowOres.set(true);
        // Restores the category flags that reset leaves alone; the next reset sends them.
        for (var v : List.of(cfg.allowSand, cfg.allowClay, cfg.allowLogs, cfg.allowGravel)) v.set(false);
    }

    @Test
    void additionalBlocksJoinAVeinOnlyWhenBothAreListed() {
        ClientConfig.INSTANCE.additionalBlocksEnabled.set(true);
        ClientConfig.INSTANCE.additionalBlocks.set(List.of("minecraft:iron_ore", "minecraft:coal_ore"));
        VeinMinerClientEvents.sendPrefsToServer();
        // Coal at x 1 goes because both ores are listed, while the unlisted log at x 2 stays
        // although it touches the coal.
        game.run("place 0 0 0 minecraft:iron_ore", "place 1 0 0 minecraft:coal_ore", "place 2 0 0 minecraft:oak_log",
                "break miner 0 0 0", "tick 4");
        assertEquals(0, count(Blocks.COAL_ORE));
        assertEquals(1, count(Blocks.OAK_LOG));
    }

    @Test
    void shiftAndToollessRulesCombineServerAndPlayer() {
        ServerConfig.INSTANCE.requireShift.set(false);
        ClientConfig.INSTANCE.personalRequireShift.set(true);
        VeinMinerClientEvents.sendPrefsToServer();
        ironLine(3);
        // The player's own shift rule still holds when the server's is off, so standing up leaves
        // two ores.
        game.run("crouch miner off", "break miner 0 0 0", "tick 3");
        assertEquals(2, count(Blocks.IRON_ORE));
        ClientConfig.INSTANCE.personalRequireShift.set(false);
        VeinMinerClientEvents.sendPrefsToServer();
        game.run("break miner 1 0 0", "tick 3");
        assertEquals(0, count(Blocks.IRON_ORE));

        // Toolless needs the server's gate and the player's opt-in.
        ClientConfig.INSTANCE.personalToollessMining.set(true);
        VeinMinerClientEvents.sendPrefsToServer();
        ironLine(3);
        // A bare hand with only the player's opt-in starts no vein, so two ores remain.
        game.run("hold miner minecraft:air", "break miner 0 0 0", "tick 3");
        assertEquals(2, count(Blocks.IRON_ORE));
        ServerConfig.INSTANCE.toollessMining.set(true);
        // The server gate acts without resending prefs, so the rest of the row goes.
        game.run("break miner 1 0 0", "tick 3");
        assertEquals(0, count(Blocks.IRON_ORE));
    }

    @Test
    void jobsStopWithTheirMessages() {
        ironLine(6);
        // Two ores go before the switch and none after it, so four remain.
        String out = game.run("break miner 0 0 0", "tick", "hold miner minecraft:iron_shovel", "tick 2");
        assertTrue(out.contains("[action bar miner] [VeinMiner] Item changed, safely stopping."));
        assertEquals(4, count(Blocks.IRON_ORE));

        ironLine(6);
        out = game.run("hold miner minecraft:iron_pickaxe 248", "break miner 0 0 0", "tick 3");
        assertTrue(out.contains("[action bar miner] [VeinMiner] Your tool broke, stopping."));
        assertEquals(4, count(Blocks.IRON_ORE));

        ServerConfig.INSTANCE.preventStarvation.set(false);
        ServerConfig.INSTANCE.hungerPenaltyPerBlock.set(1.0);
        ironLine(6);
        // At food 1 and a cost of 1.0, the first vein block empties the bar and the job stops,
        // leaving four.
        out = game.run("hold miner minecraft:iron_pickaxe", "food miner 1", "break miner 0 0 0", "tick 3");
        assertTrue(out.contains("[action bar miner] [VeinMiner] Out of hunger, stopping."));
        assertEquals(4, count(Blocks.IRON_ORE));

        // The starvation guard: starts above 4, ends quietly below 4.
        ServerConfig.INSTANCE.preventStarvation.set(true);
        ironLine(6);
        game.run("food miner 4", "break miner 0 0 0", "tick 2");
        assertEquals(5, count(Blocks.IRON_ORE));
        // At food 5 the two vein blocks take food to 4 and then 3, so three of x 1..5 go and two
        // remain.
        game.run("food miner 5", "break miner 1 0 0", "tick 4");
        assertEquals(2, count(Blocks.IRON_ORE));

        // Eight unbreakable blocks in a row (logs, listed with the ore, but no pickaxe block).
        ClientConfig.INSTANCE.additionalBlocksEnabled.set(true);
        ClientConfig.INSTANCE.additionalBlocks.set(List.of("minecraft:iron_ore", "minecraft:oak_log"));
        VeinMinerClientEvents.sendPrefsToServer();
        // Logs replace the whole box, and the second ore sits at its far corner, reachable only
        // through logs; one ore left shows the job stopped on the way.
        game.run("fill -3 -2 -2 6 2 2 minecraft:oak_log", "place 0 0 0 minecraft:iron_ore", "place 5 2 2 minecraft:iron_ore",
                "food miner 20", "break miner 0 0 0", "tick 3");
        assertEquals(1, count(Blocks.IRON_ORE));
    }

    @Test
    void leavingEndsTheJobAndEightJobsRunAtOnceInOrder() {
        ironLine(5);
        // The hand break and one tick take two of five ores; after the leave, three remain through
        // three more ticks.
        game.run("join other", "crouch other on", "hold other minecraft:iron_pickaxe", "break other 0 0 0", "tick",
                "leave other", "tick 3");
        assertEquals(3, count(Blocks.IRON_ORE));

        for (int i = 0; i < 9; i++) {
            // Nine rows of three coal ore at z 3, 5, ..., 19 lie two apart, so no rows touch and
            // each vein stays in its own row.
            game.run("join p" + i, "crouch p" + i + " on", "hold p" + i + " minecraft:iron_pickaxe",
                    "fill 0 0 " + (3 + 2 * i) + " 2 0 " + (3 + 2 * i) + " minecraft:coal_ore");
        }
        for (int i = 0; i < 9; i++) game.run("break p" + i + " 0 0 " + (3 + 2 * i));
        game.run("tick");
        // The hand breaks leave 18 ores; a tick later eight jobs have taken one each, and the
        // waiting ninth row still has two.
        assertEquals(8 + 2, count(Blocks.COAL_ORE));
        // The ninth waits for a free slot, then goes on.
        game.run("tick");
        // This tick the eight jobs finish while the ninth still waits; it mines only in the tick
        // after.
        assertEquals(2, count(Blocks.COAL_ORE));
        game.run("tick");
        assertEquals(1, count(Blocks.COAL_ORE));
        // Removes the nine players so that later tests see only the miner.
        for (int i = 0; i < 9; i++) game.run("leave p" + i);
    }
}
