// Stand-in for the host (Minecraft 1.18.2 with Forge 40), no part of the mod: see README.md.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** The registries, holding the few vanilla objects this process needs. */
public class ForgeRegistries {

    /**
     * Only these twelve blocks are registered here, while Forge's registry holds every vanilla
     * block.
     */
    public static final IForgeRegistry<Block> BLOCKS = registry(
            "air", Blocks.AIR, "stone", Blocks.STONE, "grass_block", Blocks.GRASS_BLOCK,
            "sand", Blocks.f_49992_, "red_sand", Blocks.f_49993_, "gravel", Blocks.f_49994_,
            "clay", Blocks.f_50129_, "iron_ore", Blocks.IRON_ORE, "deepslate_iron_ore", Blocks.DEEPSLATE_IRON_ORE,
            "coal_ore", Blocks.COAL_ORE, "deepslate_bricks", Blocks.DEEPSLATE_BRICKS, "oak_log", Blocks.OAK_LOG);

    public static final IForgeRegistry<ParticleType<?>> PARTICLE_TYPES = registry(
            "crit", ParticleTypes.f_123797_, "flame", ParticleTypes.FLAME, "dust", ParticleTypes.DUST);

    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = registry(
            "entity.item.pickup", new SoundEvent(new ResourceLocation("entity.item.pickup")),
            "block.stone.break", new SoundEvent(new ResourceLocation("block.stone.break")));

    /** Pickaxes suit stone, bricks and ores, shovels the soft blocks, axes logs; a stick suits nothing. */
    public static final IForgeRegistry<Item> ITEMS = registry(
            "air", Item.AIR,
            "stick", new Item(0, path -> false),
            "iron_pickaxe", new Item(250, path -> path.matches("stone|deepslate_bricks|.*_ore")),
            "iron_shovel", new Item(250, path -> path.matches("sand|red_sand|gravel|clay|grass_block")),
            "iron_axe", new Item(250, path -> path.endsWith("_log")));

    /** Takes minecraft paths and values in turn. */
    @SuppressWarnings("unchecked")
    private static <V> IForgeRegistry<V> registry(Object... pathsAndValues) {
        Map<ResourceLocation, V> byKey = new LinkedHashMap<>();
        for (int i = 0; i < pathsAndValues.length; i += 2) {
            byKey.put(new ResourceLocation("minecraft", (String) pathsAndValues[i]), (V) pathsAndValues[i + 1]);
        }
        return new IForgeRegistry<>() {
            @Override
            public ResourceLocation getKey(V value) {
                return byKey.entrySet().stream().filter(e -> e.getValue() == value)
                        .map(Map.Entry::getKey).findFirst().orElse(null);
            }

            @Override
            public V getValue(ResourceLocation key) {
                // An id not listed gives null even for blocks and items, where Forge's registries
                // for those two fall back to air.
                return byKey.get(key);
            }
        };
    }
}
