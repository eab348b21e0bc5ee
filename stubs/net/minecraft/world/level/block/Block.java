// Stand-in for the host (Minecraft 1.18.2 with Forge 40), no part of the mod: see README.md.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

/** A block type, compared by reference. */
public class Block {

    private final BlockState defaultState = new BlockState(this);

    public BlockState defaultBlockState() {
        return defaultState;
    }
}
