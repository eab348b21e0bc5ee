// Stand-in for the host (Minecraft 1.18.2 with Forge 40), no part of the mod: see README.md.
package net.minecraft.client.player;

import net.minecraft.world.entity.player.Player;

/** This client's own player; the client's world is not modelled. */
public class LocalPlayer extends Player {

    public LocalPlayer(String name) {
        super(null, name);
    }
}
