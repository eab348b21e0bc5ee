// Stand-in for the host (Minecraft 1.18.2 with Forge 40), no part of the mod: see README.md.
package net.minecraft.client.gui.components;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;

/** A widget with a box and a message; a visible one is printed when drawn. */
public abstract class AbstractWidget extends GuiComponent implements Widget, GuiEventListener, NarratableEntry {

    public int f_93620_; // x
    public int f_93621_; // y
    protected final int width;
    protected final int height;
    public boolean f_93623_ = true; // active
    public boolean f_93624_ = true; // visible
    protected Component message;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.f_93620_ = x;
        this.f_93621_ = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int m_93694_() { // getHeight
        return height;
    }

    public int m_5711_() { // getWidth
        return width;
    }

    public void m_93666_(Component message) { // setMessage
        this.message = message;
    }

    protected boolean isMouseOver(double mx, double my) {
        return f_93624_ && mx >= f_93620_ && my >= f_93621_ && mx < f_93620_ + width && my < f_93621_ + height;
    }

    @Override
    public void m_6305_(PoseStack ps, int mouseX, int mouseY, float partialTick) {
        if (f_93624_) {
            System.out.printf("%s \"%s\" at %d,%d %dx%d%s%n", kind(), shownText(), f_93620_, f_93621_, width, height, state());
        }
    }

    protected abstract String kind();

    protected String shownText() {
        return message.getString();
    }

    protected String state() {
        return f_93623_ ? "" : " inactive";
    }
}
