// Stand-in for the host (Minecraft 1.18.2 with Forge 40), no part of the mod: see README.md.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;

/** A block with its properties; the blocks here have none, so each has one state. */
public record BlockState(Block block) {

    public Block m_60734_() { // getBlock
        return block;
    }
}
