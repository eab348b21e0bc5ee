// Stand-in for the host (Minecraft 1.18.2 with Forge 40), no part of the mod: see README.md.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** A world: block states by position (air where nothing is set) and a difficulty. */
public class Level implements LevelAccessor {

    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private Difficulty difficulty = Difficulty.NORMAL;

    /** Only the server's level exists in this process. */
    public boolean m_5776_() { // isClientSide
        return false;
    }

    public BlockState m_8055_(BlockPos pos) { // getBlockState
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public void setBlock(BlockPos pos, Block block) {
        if (block == Blocks.AIR) blocks.remove(pos);
        else blocks.put(pos, block.defaultBlockState());
    }

    /** Says whether there was a block to destroy; drops are not modelled. */
    public boolean m_46953_(BlockPos pos, boolean drop, Entity breaker) { // destroyBlock
        return blocks.remove(pos) != null;
    }

    public long count(Block block) {
        return blocks.values().stream().filter(s -> s.m_60734_() == block).count();
    }

    public Difficulty m_46791_() { // getDifficulty
        return difficulty;
    }

    public void setDifficulty(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    /** Heard by every player near the block except {@code except}; printed here. */
    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) { // playSound
        System.out.println("sound " + sound.location() + " at " + pos);
    }
}
