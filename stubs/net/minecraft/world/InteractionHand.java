// Stand-in for the host (Minecraft 1.18.2 with Forge 40), no part of the mod: see README.md.
package net.minecraft.world;

/** A player's hand. */
public enum InteractionHand { MAIN_HAND, OFF_HAND }
