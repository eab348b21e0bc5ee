// Stand-in for the host (Minecraft 1.18.2 with Forge 40), no part of the mod: see README.md.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.api.IEventBus;

/** Holds the game's event bus, where world, player and tick events are posted. */
public class MinecraftForge {

    public static final IEventBus EVENT_BUS = new IEventBus.Bus();
}
