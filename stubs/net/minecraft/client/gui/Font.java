// Stand-in for the host (Minecraft 1.18.2 with Forge 40), no part of the mod: see README.md.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

/** The GUI font, 6 px a character; drawn text is printed with its position. */
public class Font {

    public int m_92895_(String text) { // width
        return text.length() * 6;
    }

    public int m_92883_(PoseStack ps, String text, float x, float y, int color) { // draw
        System.out.printf("text \"%s\" at %d,%d%n", text, (int) x, (int) y);
        return (int) x + m_92895_(text);
    }
}
