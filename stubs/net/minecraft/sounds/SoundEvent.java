// Stand-in for the host (Minecraft 1.18.2 with Forge 40), no part of the mod: see README.md.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/** A registered sound. */
public record SoundEvent(ResourceLocation location) {
}
