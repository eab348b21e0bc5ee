package com.britevik.veinminerrevived.client;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.ClientRegistry;

/**
 * Registers all VeinMiner keybindings via {@link #init()}.
 */
public final class KeyBindings {

    public static KeyMapping OPEN_CONFIG;
    private static final String CATEGORY = "key.categories.veinminerrevived";

    private KeyBindings() {
    }

    /**
     * Must run before OPEN_CONFIG is polled; until then the field stays null.
     */
    public static void init() {
        // Default: right shift (GLFW key code 344)
        OPEN_CONFIG = new KeyMapping(
                "key.veinminerrevived.open_config",
                344,
                CATEGORY);
        ClientRegistry.registerKeyBinding(OPEN_CONFIG);
    }
}
