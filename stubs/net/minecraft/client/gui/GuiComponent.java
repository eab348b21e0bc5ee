// Stand-in for the host (Minecraft 1.18.2 with Forge 40), no part of the mod: see README.md.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

/** Drawing helpers; fills are printed with their corners and colour. */
public abstract class GuiComponent {

    public static void m_93172_(PoseStack ps, int x0, int y0, int x1, int y1, int color) { // fill
        System.out.printf("fill %d,%d to %d,%d #%08X%n", x0, y0, x1, y1, color);
    }

    public static void m_93208_(PoseStack ps, Font font, String text, int x, int y, int color) { // drawCenteredString
        font.m_92883_(ps, text, x - font.m_92895_(text) / 2f, y, color);
    }
}
