// Stand-in for the host (Minecraft 1.18.2 with Forge 40), no part of the mod: see README.md.
package net.minecraft.client.gui.components.events;

/** Something that takes mouse input; each method says whether it used the input. */
public interface GuiEventListener {

    default boolean m_6375_(double mouseX, double mouseY, int button) { // mouseClicked
        return false;
    }

    default boolean m_6348_(double mouseX, double mouseY, int button) { // mouseReleased
        return false;
    }

    default boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) { // mouseDragged
        return false;
    }

    default boolean m_6050_(double mouseX, double mouseY, double delta) { // mouseScrolled
        return false;
    }
}
