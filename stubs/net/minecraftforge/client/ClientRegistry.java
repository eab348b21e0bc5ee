// Stand-in for the host (Minecraft 1.18.2 with Forge 40), no part of the mod: see README.md.
package net.minecraftforge.client;

import net.minecraft.client.KeyMapping;

/** Adds key bindings to the game's controls. */
public class ClientRegistry {

    public static void registerKeyBinding(KeyMapping key) {
        System.out.println("key registered: " + key);
    }
}
