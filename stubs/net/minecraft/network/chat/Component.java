// Stand-in for the host (Minecraft 1.18.2 with Forge 40), no part of the mod: see README.md.
package net.minecraft.network.chat;

/** A piece of chat or GUI text. */
public interface Component {
    String getString();
}
