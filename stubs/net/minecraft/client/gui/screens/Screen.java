// Stand-in for the host (Minecraft 1.18.2 with Forge 40), no part of the mod: see README.md.
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.gui.components.Widget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;

/** A GUI screen: it keeps its widgets, draws them, and hands them the mouse. */
public abstract class Screen extends GuiComponent implements Widget, GuiEventListener {

    protected final Component title;
    public int f_96543_; // width
    public int f_96544_; // height
    protected Font f_96547_; // font
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Widget> renderables = new ArrayList<>();
    private GuiEventListener focused;
    private boolean dragging;

    protected Screen(Component title) {
        this.title = title;
    }

    /** Sizes the screen, then lets it build its widgets. */
    public void init(Minecraft minecraft, int width, int height) {
        this.f_96547_ = minecraft.font;
        this.f_96543_ = width;
        this.f_96544_ = height;
        m_7856_();
    }

    protected void m_7856_() { // init
    }

    protected void m_169413_() { // clearWidgets
        children.clear();
        renderables.clear();
        focused = null;
    }

    protected <T extends GuiEventListener & Widget & NarratableEntry> T m_142416_(T widget) { // addRenderableWidget
        children.add(widget);
        renderables.add(widget);
        return widget;
    }

    public GuiEventListener getFocused() {
        return focused;
    }

    @Override
    public void m_6305_(PoseStack ps, int mouseX, int mouseY, float partialTick) { // render
        for (Widget w : List.copyOf(renderables)) w.m_6305_(ps, mouseX, mouseY, partialTick);
    }

    /** The game darkens the world behind; nothing is behind here. */
    public void m_7333_(PoseStack ps) { // renderBackground
    }

    public void m_7379_() { // onClose
        Minecraft.m_91087_().m_91152_(null);
    }

    /** The clicked widget takes the focus; a click on nothing clears it. */
    @Override
    public boolean m_6375_(double mx, double my, int button) {
        focused = null;
        for (GuiEventListener child : List.copyOf(children)) {
            if (child.m_6375_(mx, my, button)) {
                focused = child;
                dragging = button == 0;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean m_6348_(double mx, double my, int button) {
        dragging = false;
        return focused != null && focused.m_6348_(mx, my, button);
    }

    @Override
    public boolean m_7979_(double mx, double my, int button, double dx, double dy) {
        return focused != null && dragging && focused.m_7979_(mx, my, button, dx, dy);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        for (GuiEventListener child : List.copyOf(children)) {
            if (child.m_6050_(mx, my, delta)) return true;
        }
        return false;
    }
}
