// Stand-in for the host (Minecraft 1.18.2 with Forge 40), no part of the mod: see README.md.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

/** A text box; a click inside focuses it, and a locked one ignores typing. */
public class EditBox extends AbstractWidget {

    private String value = "";
    private int maxLength = 32;
    private boolean editable = true;

    public EditBox(Font font, int x, int y, int width, int height, Component hint) {
        super(x, y, width, height, hint);
    }

    public String m_94155_() { // getValue
        return value;
    }

    /** Cuts the text to the max length, as the game does. */
    public void m_94144_(String text) { // setValue
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    public void m_94199_(int maxLength) { // setMaxLength
        this.maxLength = maxLength;
        m_94144_(value);
    }

    public void m_94186_(boolean editable) { // setEditable
        this.editable = editable;
    }

    /** Select-all then typing: the text replaces the value, unless the box is locked. */
    public void type(String text) {
        if (editable) m_94144_(text);
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        return isMouseOver(mx, my);
    }

    @Override
    protected String kind() {
        return "editbox";
    }

    @Override
    protected String shownText() {
        return value;
    }

    @Override
    protected String state() {
        return editable ? "" : " locked";
    }
}
