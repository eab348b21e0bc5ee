// Stand-in for the host (Minecraft 1.18.2 with Forge 40), no part of the mod: see README.md.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

/** The client's connection to a server opened or closed. */
public class ClientPlayerNetworkEvent extends Event {

    /** This client joined a server. */
    public static class LoggedInEvent extends ClientPlayerNetworkEvent {
    }

    /** This client left its server. */
    public static class LoggedOutEvent extends ClientPlayerNetworkEvent {
    }
}
