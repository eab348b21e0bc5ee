// Stand-in for the host (Minecraft 1.18.2 with Forge 40), no part of the mod: see README.md.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;

/** The client: its player, its open screen, and whether it hosts the server it plays on. */
public class Minecraft {

    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer f_91074_; // player
    public Screen f_91080_; // screen
    public boolean singleplayer = true;
    public final Font font = new Font();

    public static Minecraft m_91087_() { // getInstance
        return INSTANCE;
    }

    public boolean m_91091_() { // hasSingleplayerServer
        return singleplayer;
    }

    /** Opens a screen at the GUI size 427x240, or closes the open one with null. */
    public void m_91152_(Screen screen) { // setScreen
        f_91080_ = screen;
        if (screen != null) screen.init(this, 427, 240);
    }
}
