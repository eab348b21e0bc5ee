// Stand-in for the host (Minecraft 1.18.2 with Forge 40), no part of the mod: see README.md.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/** A button: a left click inside it, while active and visible, presses it. */
public class Button extends AbstractWidget {

    private final OnPress onPress;

    public Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        if (button != 0 || !f_93623_ || !isMouseOver(mx, my)) return false;
        onPress.m_93750_(this);
        return true;
    }

    @Override
    protected String kind() {
        return "button";
    }

    /** What a press does. */
    public interface OnPress {
        void m_93750_(Button button); // onPress
    }
}
