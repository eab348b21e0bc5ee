// Stand-in for the host (Minecraft 1.18.2 with Forge 40), no part of the mod: see README.md.
package net.minecraft.sounds;

/** The volume slider a sound plays under. */
public enum SoundSource { BLOCKS }
