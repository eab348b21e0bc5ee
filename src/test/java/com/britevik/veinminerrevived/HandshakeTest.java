/*
 * One game runs in a temporary folder for the whole class, and each test starts with nobody online
 * and known config values. The tests check that joining applies the server's caps to the client
 * config at once, while the client's prefs and a chat summary reach the server on the first tick.
 * They also check that later changes are not resent, that leaving clears both caches, and how the
 * summary's warnings change. Further cases cover caps only lowering the personal limit, the server
 * clamping and filtering stored prefs, and the prefs packet round-tripping and refusing an
 * impossible list size.
 */
package com.britevik.veinminerrevived;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.britevik.veinminerrevived.client.ClientServerCapCache;
import com.britevik.veinminerrevived.config.ClientConfig;
import com.britevik.veinminerrevived.config.ServerConfig;
import com.britevik.veinminerrevived.events.VeinMinerClientEvents;
import com.britevik.veinminerrevived.events.VeinMinerServerEvents;
import com.britevik.veinminerrevived.network.C2SClientPrefsPacket;
import com.britevik.veinminerrevived.vein.PlayerPrefsCache;

import io.netty.buffer.Unpooled;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 2, 3 and 9: the join handshake, the join summary, and logout; with the rules under them. */
class HandshakeTest {

    /**
     * Static so the single Game built in start shares the folder with every test.
     */
    @TempDir
    static Path dir;
    static Game game;

    @BeforeAll
    static void start() {
        // Local, not remote, so the client acts as the host.
        game = new Game(dir, false);
    }

    @BeforeEach
    void defaults() {
        // Leaving absent players only prints a bad-command line, so this clears whoever a previous
        // test left online without failing.
        game.run("leave alice", "leave bea", "leave cid", "leave dee");
        ServerConfig.INSTANCE.requireShift.set(true);
        ServerConfig.INSTANCE.maxBlocks.set(64);
        ClientConfig.INSTANCE.personalMaxBlocks.set(64);
        // Tests below that change other settings reset them themselves, since this only restores
        // these five.
        ClientConfig.INSTANCE.allowSimilarBlocks.set(false);
        ClientConfig.INSTANCE.personalRequireShift.set(false);
    }

    private UUID id(String name) {
        return game.host.player(name).m_142081_();
    }

    @Test
    void joinSendsCapsThenPrefsOnceAndShowsTheSummary() {
        ServerConfig.INSTANCE.maxBlocks.set(30);
        ClientConfig.INSTANCE.allowSand.set(true);
        game.run("join alice");
        // The caps arrive during join, lowering the personal max from 64 to the server's 30.
        assertEquals(30, ClientConfig.INSTANCE.personalMaxBlocks.get());
        // Before any tick the server holds only defaults for this player.
        assertFalse(PlayerPrefsCache.INSTANCE.get(id("alice")).allowSand());

        // The first tick after joining sends the prefs and prints the summary to the player's
        // chat.
        String out = game.run("tick");
        assertTrue(PlayerPrefsCache.INSTANCE.get(id("alice")).allowSand());
        assertEquals(30, PlayerPrefsCache.INSTANCE.get(id("alice")).maxBlocks());
        assertTrue(out.contains("[chat alice] [VeinMiner]\n§7Server mandates shift: §fON"));
        assertTrue(out.contains("§c⚠ §r§7Max blocks: §f30"));
        assertFalse(out.contains("destructive"));

        // Once a session: a later change reaches the server only through another send.
        ClientConfig.INSTANCE.allowSand.set(false);
        // A second tick sends nothing, so the server keeps the allowSand value from the first
        // send.
        assertFalse(game.run("tick").contains("[chat"));
        assertTrue(PlayerPrefsCache.INSTANCE.get(id("alice")).allowSand());

        // Logout drops the server's prefs and the client's caps; the next join sends them again.
        game.run("leave alice");
        assertFalse(ClientServerCapCache.INSTANCE.hasReceived());
        // Alice is gone and can't be looked up, so her id is built from the name; a false here
        // means her entry was dropped.
        assertFalse(PlayerPrefsCache.INSTANCE.get(UUID.nameUUIDFromBytes("OfflinePlayer:alice".getBytes())).allowSand());
        game.run("join alice", "tick");
        // The rejoin sends the config as it stands now, with allowSand false.
        assertFalse(PlayerPrefsCache.INSTANCE.get(id("alice")).allowSand());
    }

    @Test
    void summaryWarnsByTheNumberOfRiskySettings() {
        ServerConfig.INSTANCE.requireShift.set(false);
        ClientConfig.INSTANCE.personalMaxBlocks.set(12);
        ClientConfig.INSTANCE.allowSimilarBlocks.set(true);
        String two = game.run("join bea", "tick", "leave bea");
        assertTrue(two.contains("§c⚠ §r§7Requires shift (you): §fOFF"));
        assertTrue(two.contains("§cYour settings are destructive; be wary."));

        ClientConfig.INSTANCE.personalMaxBlocks.set(12);
        ClientConfig.INSTANCE.personalRequireShift.set(true);
        String none = game.run("join bea", "tick", "leave bea");
        // A personal max of 12 is shown without the warning mark.
        assertTrue(none.contains("§7Max blocks: §f12"));
        assertFalse(none.contains("⚠ §r§7Max") || none.contains("destructive"));

        ClientConfig.INSTANCE.personalMaxBlocks.set(13);
        ClientConfig.INSTANCE.personalRequireShift.set(false);
        // Raising it to 13 with the personal shift off brings the strongest wording.
        assertTrue(game.run("join bea", "tick", "leave bea").contains("VERY destructive"));
    }

    @Test
    void capsLowerThePersonalCapButNeverRaiseIt() {
        ClientConfig.INSTANCE.personalMaxBlocks.set(10);
        game.run("join cid");
        // A server cap of 64 leaves a personal value of 10 as it is.
        assertEquals(10, ClientConfig.INSTANCE.personalMaxBlocks.get());
        ServerConfig.INSTANCE.maxBlocks.set(5);
        // Broadcasts directly to everyone online instead of waiting for a join.
        VeinMinerServerEvents.broadcastCapsUpdate(game.host.level().m_142572_());
        assertEquals(5, ClientConfig.INSTANCE.personalMaxBlocks.get());
        assertEquals(5, ClientServerCapCache.INSTANCE.getMaxBlocks());
    }

    @Test
    void serverClampsAndFiltersThePrefsItStores() {
        ServerConfig.INSTANCE.maxBlocks.set(40);
        game.run("join dee", "tick");
        ClientConfig cfg = ClientConfig.INSTANCE;
        // 1000 is above the server's 40, so the stored value is clamped to 40.
        cfg.personalMaxBlocks.set(1000);
        // "Bad:Name" fails the lowercase id pattern and "nocolon" lacks a namespace, so only the
        // iron ore id survives.
        cfg.additionalBlocks.set(List.of("minecraft:iron_ore", "Bad:Name", "nocolon"));
        // An invalid particle id is replaced by minecraft:crit.
        cfg.particleId.set("not valid");
        VeinMinerClientEvents.sendPrefsToServer();
        PlayerPrefsCache.Prefs prefs = PlayerPrefsCache.INSTANCE.get(id("dee"));
        assertEquals(40, prefs.maxBlocks());
        assertEquals(List.of("minecraft:iron_ore"), prefs.additionalBlocks());
        assertEquals("minecraft:crit", prefs.particleId());

        cfg.personalMaxBlocks.set(-5);
        VeinMinerClientEvents.sendPrefsToServer();
        // Below the range the stored value is clamped up to 1.
        assertEquals(1, PlayerPrefsCache.INSTANCE.get(id("dee")).maxBlocks());
        // Restored here because defaults doesn't reset these two settings.
        cfg.additionalBlocks.set(List.of());
        cfg.particleId.set("minecraft:crit");
    }

    @Test
    void prefsPacketRoundTripsAndRefusesAnImpossibleListSize() {
        C2SClientPrefsPacket pkt = new C2SClientPrefsPacket(9, true, false, true, false, true, false, true,
                List.of("minecraft:clay", "a:b/c"), true, false, true, false, "minecraft:flame");
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        C2SClientPrefsPacket.encode(pkt, buf);
        assertEquals(pkt, C2SClientPrefsPacket.decode(buf));

        FriendlyByteBuf forged = new FriendlyByteBuf(Unpooled.buffer());
        // Hand-built bytes: one int, seven booleans, then a list length of 1,000,000 with no
        // entries behind it.
        forged.writeInt(1);
        for (int i = 0; i < 7; i++) forged.writeBoolean(true);
        forged.writeInt(1_000_000);
        // Decoding must refuse that length with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> C2SClientPrefsPacket.decode(forged));
    }
}
