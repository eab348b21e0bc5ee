// Stand-in for the host (Minecraft 1.18.2 with Forge 40), no part of the mod: see README.md.
package net.minecraft.world.level.block;

/** The vanilla blocks that the registry serves here (ForgeRegistries.BLOCKS names them). */
public class Blocks {

    public static final Block AIR = new Block();
    public static final Block STONE = new Block();
    public static final Block GRASS_BLOCK = new Block();
    public static final Block f_49992_ = new Block(); // SAND
    public static final Block f_49993_ = new Block(); // RED_SAND
    public static final Block f_49994_ = new Block(); // GRAVEL
    public static final Block f_50129_ = new Block(); // CLAY
    public static final Block IRON_ORE = new Block();
    public static final Block DEEPSLATE_IRON_ORE = new Block();
    public static final Block COAL_ORE = new Block();
    public static final Block DEEPSLATE_BRICKS = new Block();
    public static final Block OAK_LOG = new Block();
}
