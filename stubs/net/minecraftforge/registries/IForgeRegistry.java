// Stand-in for the host (Minecraft 1.18.2 with Forge 40), no part of the mod: see README.md.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

/** A registry of game objects by id. */
public interface IForgeRegistry<V> {

    ResourceLocation getKey(V value);

    /** Null when the id is not registered. */
    V getValue(ResourceLocation key);
}
