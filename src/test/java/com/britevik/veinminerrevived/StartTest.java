/*
 * Starts one game over a temporary folder that already holds a server config from an earlier run.
 * It then checks what the start printed, that the first join brings the server's cap to the client
 * cache, and how both config files look afterwards. The static folder and game are shared by both
 * tests. The file must be written before the game is built, because the checks expect the start to
 * have read it.
 */
package com.britevik.veinminerrevived;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.britevik.veinminerrevived.client.ClientServerCapCache;
import com.britevik.veinminerrevived.config.ClientConfig;
import com.britevik.veinminerrevived.config.ServerConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 1 and 10: the mod's start, and its config files across starts. */
class StartTest {

    @TempDir
    static Path dir;
    static Game game;

    /** A server file from an earlier start: one saved value, one out of range, one missing. */
    @BeforeAll
    static void start() throws IOException {
        // The out-of-range blockDelay of 9.0 must be replaced by its default, 0.05. maxBlocks 20
        // and requireShift false must survive, and customSound is left out so the start has to add
        // it.
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/veinminerrevived-server.toml"),
                "[server]\nmaxBlocks = 20\nblockDelay = 9.0\nrequireShift = false\n");
        game = new Game(dir, false);
    }

    @Test
    void startRegistersChannelKeyConfigsAndHandlers() {
        assertTrue(game.startOutput.contains("[VeinMiner] Network channel registered (3 packets)"));
        assertTrue(game.startOutput.contains("key registered: key.veinminerrevived.open_config (key 344)"));
        // One tick after the join is enough for the caps to arrive, and the cache reporting 20
        // rather than a default shows the cap came from the saved file.
        game.run("join alice", "tick");
        // The server handler sent the caps, and the client handler answered with the prefs.
        assertTrue(ClientServerCapCache.INSTANCE.hasReceived());
        assertEquals(20, ClientServerCapCache.INSTANCE.getMaxBlocks());
    }

    @Test
    void configFilesKeepSavedValuesAndCorrectTheRest() throws IOException {
        assertEquals(20, ServerConfig.INSTANCE.maxBlocks.get());
        assertFalse(ServerConfig.INSTANCE.requireShift.get());
        assertEquals(0.05, ServerConfig.INSTANCE.blockDelay.get());
        String server = Files.readString(dir.resolve("config/veinminerrevived-server.toml"));
        assertTrue(server.contains("blockDelay = 0.05"));
        assertTrue(server.contains("customSound = \"minecraft:entity.item.pickup\""));
        assertTrue(server.contains("# Range: 1 ~ 500"));

        // The client file did not exist before the start, so each of these lines shows a default
        // or a section header the start wrote; the line is passed as the failure message.
        String client = Files.readString(dir.resolve("config/veinminerrevived-client.toml"));
        for (String line : List.of("[client.categories]", "# Block categories", "allowOres = true",
                "personalMaxBlocks = 64", "additionalBlocks = []", "particleId = \"minecraft:crit\"")) {
            assertTrue(client.contains(line), line);
        }

        // Saving true, flipping the value in memory, then loading the file back proves that save
        // writes allowLogs to disk and load reads it again.
        ClientConfig.INSTANCE.allowLogs.set(true);
        ClientConfig.SPEC.save();
        ClientConfig.INSTANCE.allowLogs.set(false);
        ClientConfig.SPEC.load(dir.resolve("config/veinminerrevived-client.toml"));
        assertTrue(ClientConfig.INSTANCE.allowLogs.get());
    }
}
