// Stand-in for the host (Minecraft 1.18.2 with Forge 40), no part of the mod: see README.md.
package net.minecraft.world;

/** The world's difficulty. */
public enum Difficulty { PEACEFUL, EASY, NORMAL, HARD }
