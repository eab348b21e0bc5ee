// Stand-in for the host (Minecraft 1.18.2 with Forge 40), no part of the mod: see README.md.
package net.minecraft.server;

import net.minecraft.server.players.PlayerList;

/** The game server; the last one made is the one this process runs, which clients here talk to. */
public class MinecraftServer {

    private static MinecraftServer running;

    private final PlayerList playerList = new PlayerList();

    public MinecraftServer() {
        running = this;
    }

    public static MinecraftServer running() {
        return running;
    }

    public PlayerList m_6846_() { // getPlayerList
        return playerList;
    }
}
