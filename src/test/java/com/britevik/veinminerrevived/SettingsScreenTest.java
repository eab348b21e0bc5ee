package com.britevik.veinminerrevived;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.britevik.veinminerrevived.client.ClientServerCapCache;
import com.britevik.veinminerrevived.config.ClientConfig;
import com.britevik.veinminerrevived.config.ServerConfig;
import com.britevik.veinminerrevived.events.VeinMinerConfigScreen;
import com.britevik.veinminerrevived.vein.PlayerPrefsCache;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs 7 and 8: the settings screen, and server settings saved from it. The screen is 427x240:
 * Save at 100,222, Cancel at 300,222, tabs on y 30, the first server field at 300,83.
 */
class SettingsScreenTest {

    @TempDir
    static Path dir;
    static Game game;

    @BeforeAll
    static void start() {
        game = new Game(dir, false);
    }

    @AfterEach
    void leave() {
        game.run("esc", "leave alice", "leave bob");
        Minecraft.m_91087_().singleplayer = true;
    }

    private String open(String join) {
        return game.run(join, "tick", "key", "tick", "render");
    }

    private String file(String side) throws IOException {
        return Files.readString(dir.resolve("config/veinminerrevived-" + side + ".toml"));
    }

    @Test
    void keyOpensScrollingTabbedScreenWhoseSaveWritesAndSendsPrefs() throws IOException {
        String first = open("join alice");
        assertTrue(Minecraft.m_91087_().f_91080_ instanceof VeinMinerConfigScreen);
        assertTrue(first.contains("button \"Categories\" at 153,20 120x20"));
        assertTrue(first.contains("editbox \"64\" at 217,78 162x20\n"));
        assertFalse(first.contains("editbox \"0.25\""));
        // Wheel: 5 steps of 14 px bring the hunger penalty row into the viewport.
        assertTrue(game.run("scroll 200 120 -5", "render").contains("editbox \"0.25\" at 217,138 162x20"));
        // The scrollbar dragged to the bottom shows the last row; its toggle turns verbose debug on.
        String bottom = game.run("drag 390 60 390 206", "render");
        assertTrue(bottom.contains("text \"Requirement tooltips:\" at 41,189"));
        assertTrue(game.run("click 300 160", "render").contains("button \"§a● ON\" at 217,154 162x20"));

        game.run("click 100 222");
        assertNull(Minecraft.m_91087_().f_91080_);
        assertTrue(file("client").contains("verboseDebug = true"));

        // Categories tab: the similar-blocks toggle, kept through a tab switch, saved and sent.
        assertTrue(game.run("key", "tick", "click 200 30", "click 300 180", "render")
                .contains("button \"§a● ON\" at 217,178 162x20"));
        game.run("click 300 30", "click 100 222");
        assertTrue(file("client").contains("allowSimilarBlocks = true"));
        assertTrue(PlayerPrefsCache.INSTANCE.get(game.host.player("alice").m_142081_()).allowSimilarBlocks());

        // Typed text survives leaving its tab; Cancel goes back to the screen before, here none,
        // and keeps nothing.
        assertTrue(game.run("key", "tick", "click 300 113", "type 5", "click 200 30", "click 100 30", "render")
                .contains("editbox \"5\" at 217,108 162x20"));
        game.run("click 300 222");
        assertNull(Minecraft.m_91087_().f_91080_);
        assertEquals(64, ClientConfig.INSTANCE.personalMaxBlocks.get());
    }

    @Test
    void fieldsLockForNonHostsAndByServerRules() {
        Minecraft.m_91087_().singleplayer = false;
        String screen = open("join bob");
        assertTrue(screen.contains("editbox \"64\" at 217,78 162x20 locked"));
        assertTrue(screen.contains("editbox \"0.050\" at 217,138 162x20 locked"));
        assertTrue(screen.contains("button \"§a● ON\" at 217,178 162x20 inactive"));
        assertTrue(game.run("click 300 83", "type 9", "render").contains("editbox \"64\" at 217,78 162x20 locked"));
        // The server mandates shift, so the personal shift toggle can't be turned on.
        assertTrue(game.run("scroll 200 120 -20", "click 300 60", "render")
                .contains("button \"§7○ OFF\" at 217,54 162x20 inactive"));
        // Toolless is off on the server, so the personal toggle is locked too.
        assertTrue(game.run("click 200 30", "render").contains("button \"§7○ OFF\" at 217,118 162x20 inactive"));
    }

    @Test
    void saveKeepsLoadedValueForBadNumbersAndFiltersIds() {
        open("join alice");
        game.run("click 300 113", "type 4x", "click 200 30", "scroll 200 120 -30", "click 100 168",
                "type minecraft:iron_ore, Bad, minecraft:coal_ore,foo:bar/baz", "click 300 30", "click 100 170",
                "type Not An Id", "click 100 222");
        assertEquals(64, ClientConfig.INSTANCE.personalMaxBlocks.get());
        assertEquals(List.of("minecraft:iron_ore", "minecraft:coal_ore", "foo:bar/baz"),
                ClientConfig.INSTANCE.additionalBlocks.get());
        assertEquals("minecraft:crit", ClientConfig.INSTANCE.particleId.get());
        // A list longer than a box's default 32 characters comes back whole.
        assertTrue(game.run("key", "tick", "click 200 30", "scroll 200 120 -30", "render")
                .contains("editbox \"minecraft:iron_ore, minecraft:coal_ore, foo:bar/baz\""));
        ClientConfig.INSTANCE.additionalBlocks.set(List.of());
    }

    @Test
    void hostSavesServerSettingsAndNonOpIsRefused() throws IOException {
        open("join alice op");
        game.run("click 300 83", "type 700", "click 300 143", "type 0.1", "click 100 222");
        assertEquals(500, ServerConfig.INSTANCE.maxBlocks.get());
        assertEquals(0.1, ServerConfig.INSTANCE.blockDelay.get());
        assertTrue(file("server").contains("maxBlocks = 500"));
        assertEquals(500, ClientServerCapCache.INSTANCE.getMaxBlocks());

        game.run("leave alice");
        open("join bob");
        String out = game.run("click 300 83", "type 8", "click 100 222");
        assertTrue(out.contains("Rejected server-settings change from bob"));
        assertEquals(500, ServerConfig.INSTANCE.maxBlocks.get());
        ServerConfig.INSTANCE.blockDelay.set(0.05);
        ServerConfig.INSTANCE.maxBlocks.set(64);
    }
}
