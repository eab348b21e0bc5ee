// Stand-in for the host (Minecraft 1.18.2 with Forge 40), no part of the mod: see README.md.
package net.minecraftforge.api.distmarker;

/** The physical side a process runs. */
public enum Dist { CLIENT, DEDICATED_SERVER }
