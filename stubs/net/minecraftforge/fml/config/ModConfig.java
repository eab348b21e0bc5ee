// Stand-in for the host (Minecraft 1.18.2 with Forge 40), no part of the mod: see README.md.
package net.minecraftforge.fml.config;

import net.minecraftforge.common.ForgeConfigSpec;

/** A config that a mod registered; the host loads it from {@code <modid>-<type>.toml}. */
public record ModConfig(Type type, ForgeConfigSpec spec) {

    public enum Type { COMMON, CLIENT, SERVER }
}
