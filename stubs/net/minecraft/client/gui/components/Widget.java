// Stand-in for the host (Minecraft 1.18.2 with Forge 40), no part of the mod: see README.md.
package net.minecraft.client.gui.components;

import com.mojang.blaze3d.vertex.PoseStack;

/** Something a screen draws. */
public interface Widget {
    void m_6305_(PoseStack ps, int mouseX, int mouseY, float partialTick); // render
}
