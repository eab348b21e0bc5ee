// Stand-in for the host (Minecraft 1.18.2 with Forge 40), no part of the mod: see README.md.
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;

/** A player as the server sees it. */
public class ServerPlayer extends Player {

    public ServerPlayer(ServerLevel level, String name) {
        super(level, name);
    }
}
