// Stand-in for the host (Minecraft 1.18.2 with Forge 40), no part of the mod: see README.md.
package net.minecraft.core;

/** A block position; equal coordinates are equal positions. */
public record BlockPos(int x, int y, int z) {

    public int m_123341_() { // getX
        return x;
    }

    public int m_123342_() { // getY
        return y;
    }

    public int m_123343_() { // getZ
        return z;
    }

    public BlockPos m_142082_(int dx, int dy, int dz) { // offset
        return new BlockPos(x + dx, y + dy, z + dz);
    }

    /** Packs x and z in 26 bits each and y in 12, as the game does. */
    public long m_121878_() { // asLong
        return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | (y & 0xFFFL);
    }

    @Override
    public String toString() {
        return x + "," + y + "," + z;
    }
}
