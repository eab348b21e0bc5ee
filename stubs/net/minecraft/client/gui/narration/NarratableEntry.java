// Stand-in for the host (Minecraft 1.18.2 with Forge 40), no part of the mod: see README.md.
package net.minecraft.client.gui.narration;

/** Something the screen reader can describe; not modelled. */
public interface NarratableEntry {
}
