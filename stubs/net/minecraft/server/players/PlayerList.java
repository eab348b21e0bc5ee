// Stand-in for the host (Minecraft 1.18.2 with Forge 40), no part of the mod: see README.md.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/** The players online, in join order. */
public class PlayerList {

    private final Map<UUID, ServerPlayer> players = new LinkedHashMap<>();

    public void add(ServerPlayer player) {
        players.put(player.m_142081_(), player);
    }

    public void remove(ServerPlayer player) {
        players.remove(player.m_142081_());
    }

    public ServerPlayer m_11259_(UUID id) { // getPlayer
        return players.get(id);
    }

    public List<ServerPlayer> m_11314_() { // getPlayers
        return new ArrayList<>(players.values());
    }
}
