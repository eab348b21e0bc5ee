// Stand-in for the host (Minecraft 1.18.2 with Forge 40), no part of the mod: see README.md.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

/** A named key binding; each press is counted until the game consumes it. */
public class KeyMapping {

    private static final List<KeyMapping> ALL = new ArrayList<>();

    private final String name;
    private final int key;
    private int clicks;

    public KeyMapping(String name, int key, String category) {
        this.name = name;
        this.key = key;
        ALL.add(this);
    }

    /** One press of a key (GLFW code) for every binding on it. */
    public static void click(int key) {
        ALL.stream().filter(k -> k.key == key).forEach(k -> k.clicks++);
    }

    public boolean m_90859_() { // consumeClick
        if (clicks == 0) return false;
        clicks--;
        return true;
    }

    @Override
    public String toString() {
        return name + " (key " + key + ")";
    }
}
