/*
 * Builds a tabbed, scrolling settings screen that edits two sets of values: server limits read
 * from ClientServerCapCache (the s_ fields) and personal options read from ClientConfig (the c_
 * fields). The constructor copies both into these working fields once. m_7856_ then lays out the
 * panel, the tab and footer buttons, and one of three tab builders. Each builder places labels and
 * widgets at virtual Y positions counted from zero and returns the total content height. Scrolling
 * only maps those virtual positions onto the viewport. Save sends the server values in a
 * C2SServerSettingsPacket when canEditServer is true, then writes and saves the client config,
 * pushes preferences and closes the screen.
 */
package com.britevik.veinminerrevived.events;

import com.britevik.veinminerrevived.client.ClientServerCapCache;
import com.britevik.veinminerrevived.config.ClientConfig;
import com.britevik.veinminerrevived.network.C2SServerSettingsPacket;
import com.britevik.veinminerrevived.network.PacketHandler;
import com.britevik.veinminerrevived.util.CompatUtils;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.TextComponent;
import net.minecraftforge.network.PacketDistributor;

/**
 * In-game configuration screen with three tabs (General, Categories, Visuals).
 * The content of the active tab scrolls inside a fixed viewport between the
 * tab row and the Save/Cancel footer.
 */
public class VeinMinerConfigScreen extends Screen {

    private final Screen parent;
    /**
     * Decides whether the server rows are editable or greyed out, and whether onSave sends a
     * server packet at all.
     */
    private final boolean canEditServer;


    private enum Tab { GENERAL, CATEGORIES, VISUALS }
    /**
     * Only the active tab's widgets and labels exist at any time; switchTab rebuilds everything
     * else.
     */
    private Tab activeTab = Tab.GENERAL;


    private Button tabGeneral;
    private Button tabCategories;
    private Button tabVisuals;


    /**
     * Working copies of the server values. Toggles write into these directly, and onSave reads
     * them back. Edit boxes are parsed only at save time.
     */
    private int s_maxBlocks;
    private double s_blockDelay;
    private boolean s_requireShift;
    private String s_customSound;
    private boolean s_enableAllBlocks;
    private boolean s_preventStarvation;
    private double s_hungerPenalty;
    private boolean s_toollessMining;


    /**
     * Starts at no more than s_maxBlocks because loadState caps it there.
     */
    private int c_personalMaxBlocks;

    private boolean c_allowOres, c_allowSand, c_allowClay, c_allowLogs, c_allowGravel;
    private boolean c_allowSimilarBlocks;
    private boolean c_additionalBlocksEnabled;
    private List<String> c_additionalBlocks;
    private boolean c_personalRequireShift;
    private boolean c_personalToollessMining;
    private boolean c_showFirstTimeWarning;
    private boolean c_verboseDebug;
    private boolean c_showTooltips;

    private boolean c_showParticles;
    private boolean c_enableSound;
    private String c_particleId;


    private EditBox serverMaxBlocksBox;
    private EditBox blockDelayBox;
    private EditBox customSoundBox;
    private EditBox maxBlocksBox;
    private EditBox additionalBlocksBox;
    private EditBox hungerPenaltyBox;

    private EditBox particleIdBox;


    /**
     * Labels are drawn by the render method itself rather than as widgets, so each keeps its own
     * virtual Y and culls itself. For centered entries x is ignored and the text is centered on
     * the panel.
     */
    private record LabelEntry(String text, int x, int virtualY, int color, boolean centered) {}
    private final List<LabelEntry> labels = new ArrayList<>();


    // Virtual (unscrolled) Y position of every widget that scrolls with the content
    private final IdentityHashMap<AbstractWidget, Integer> scrollBaseY = new IdentityHashMap<>();


    /**
     * Pixels scrolled from the top of the content, kept within 0..getMaxScroll(). contentHeight is
     * the total height last returned by a tab builder.
     */
    private int scrollOffset    = 0;
    private int contentHeight   = 0;
    private int viewportTop;
    private int viewportBottom;
    /**
     * Set when button 0 lands on the scrollbar track and cleared by m_6348_, so a drag keeps
     * following the pointer even off the track.
     */
    private boolean draggingScrollbar = false;
    private static final int SCROLLBAR_W = 6;
    private static final int SCROLL_SPEED = 14;


    /**
     * Recomputed on every m_7856_ call from f_96543_, so a resize re-centers the panel.
     */
    private int panelW;
    private int panelX;
    private int labelX;
    private int controlX;
    private int controlW;


    private static final int TAB_H        = 20;
    private static final int ROW_H        = 22;
    private static final int GAP          = 8;
    private static final int SECTION_GAP  = 18;

    /**
     * ARGB colours. The panel background has alpha 0xC0, which lets the screen behind show through
     * partly.
     */
    private static final int COL_HEADING  = 0xFFFFAA00;
    private static final int COL_LABEL    = 0xFFDDDDDD;
    private static final int COL_CAPTION  = 0xFF999999;
    private static final int COL_BG_PANEL = 0xC0101010;



    public VeinMinerConfigScreen(Screen parent, boolean canEditServer) {
        super(new TextComponent("VeinMiner Settings"));
        this.parent        = parent;
        this.canEditServer = canEditServer;
        // The working s_ and c_ fields are loaded once per opening, so a toggle flipped on one
        // tab survives tab switches and resizes until Save.
        loadState();
    }


    @Override
    protected void m_7856_() {
        this.m_169413_();
        scrollBaseY.clear();
        labels.clear();

        // The panel is at most 360 wide and keeps 10 px on each side. For example, with f_96543_ =
        // 400 this gives panelW 360 and panelX 20.
        panelW   = Math.min(360, this.f_96543_ - 20);
        panelX   = (this.f_96543_ - panelW) / 2;
        // The viewport starts under the title and the 20 px tab row: 20 + 20 + 8 = 48. It ends 34
        // px above the bottom, which leaves room for the footer buttons placed at f_96544_ - 28.
        viewportTop    = 20 + TAB_H + GAP;
        viewportBottom = this.f_96544_ - 34;

        labelX   = panelX + 8;
        controlX = panelX + panelW / 2 + 4;
        // The right half holds the controls, with room left for the scrollbar. With panelW 360:
        // controlX = 20 + 180 + 4 = 204 and controlW = 180 - 12 - 6 = 162.
        controlW = panelW / 2 - 12 - SCROLLBAR_W;


        // Integer division, so a panelW of 350 gives three 116 px tabs and leaves 2 px unused on
        // the right.
        int tabW = panelW / 3;
        tabGeneral    = m_142416_(makeTabButton(panelX,          20, tabW, "General",    Tab.GENERAL));
        tabCategories = m_142416_(makeTabButton(panelX + tabW,   20, tabW, "Categories", Tab.CATEGORIES));
        tabVisuals    = m_142416_(makeTabButton(panelX + tabW*2, 20, tabW, "Visuals",    Tab.VISUALS));


        int footerY = this.f_96544_ - 28;
        m_142416_(new Button(panelX, footerY, panelW / 2 - 4, 20,
                new TextComponent("Save"), b -> onSave()));
        m_142416_(new Button(panelX + panelW / 2 + 4, footerY, panelW / 2 - 4, 20,
                new TextComponent("Cancel"), b -> m_7379_()));


        // Order matters here. The build sets contentHeight, which getMaxScroll needs. The offset
        // is clamped next, because a resize can shrink the room for scrolling. Only then are the
        // widgets placed at their scrolled positions.
        buildActiveTab();
        scrollOffset = Math.min(scrollOffset, getMaxScroll());
        relayoutScrollables();
    }

    private void loadState() {
        ClientServerCapCache caps = ClientServerCapCache.INSTANCE;
        s_maxBlocks         = caps.getMaxBlocks();
        s_blockDelay        = caps.getBlockDelay();
        s_requireShift      = caps.isRequireShift();
        s_customSound       = caps.getCustomSound();
        s_enableAllBlocks   = caps.isEnableAllBlocks();
        s_preventStarvation = caps.isPreventStarvation();
        s_hungerPenalty     = caps.getHungerPenalty();
        s_toollessMining    = caps.isToollessMining();

        ClientConfig cfg = ClientConfig.INSTANCE;
        // The personal limit is capped to the server cap. A stored value of 200 under a cap of 64
        // loads as 64.
        c_personalMaxBlocks  = Math.min(cfg.personalMaxBlocks.get(), s_maxBlocks);

        c_allowOres          = cfg.allowOres.get();
        c_allowSand          = cfg.allowSand.get();
        c_allowClay          = cfg.allowClay.get();
        c_allowLogs          = cfg.allowLogs.get();
        c_allowGravel        = cfg.allowGravel.get();
        c_allowSimilarBlocks = cfg.allowSimilarBlocks.get();
        c_additionalBlocksEnabled = cfg.additionalBlocksEnabled.get();
        // A fresh list of strings, so the config's own list object is not held by the screen.
        c_additionalBlocks   = new ArrayList<>(
                cfg.additionalBlocks.get().stream().map(Object::toString).toList());
        c_personalRequireShift    = cfg.personalRequireShift.get();
        c_personalToollessMining  = cfg.personalToollessMining.get();
        c_showFirstTimeWarning    = cfg.showFirstTimeWarning.get();
        c_verboseDebug            = cfg.verboseDebug.get();
        c_showTooltips            = cfg.showTooltips.get();
        c_showParticles           = cfg.showParticles.get();
        c_enableSound             = cfg.enableSound.get();
        c_particleId              = cfg.particleId.get();
    }


    private void switchTab(Tab tab) {
        // Clicking the tab that is already open does nothing, so its scroll position is kept.
        if (activeTab == tab) return;
        activeTab    = tab;
        // A new tab always opens at the top. The full rebuild replaces every widget and label with
        // those of the new tab.
        scrollOffset = 0;
        m_7856_();
    }

    private void buildActiveTab() {
        int y = 0;
        switch (activeTab) {
            case GENERAL    -> y = buildGeneralTab(y);
            case CATEGORIES -> y = buildCategoriesTab(y);
            case VISUALS    -> y = buildVisualsTab(y);
        }
        contentHeight = y;
    }

    /**
     * Three spaces put in front of hints, to set them off from the control they follow.
     */
    private String space_padding = "   ";

    /**
     * Rows advance by ROW_H + GAP (30) and by ROW_H + SECTION_GAP (40) after a section. Labels sit
     * at y + 5 so they line up with the 20 px controls. Traced through, the rows land at 0, 30,
     * 60, 90, 130, 160, 190, 220, 250, 290, 320, 350 and 380, and the method returns 402.
     */
    private int buildGeneralTab(int y) {


        addHeading("Block Requisites", y); y += ROW_H + GAP;


        addLabel("Server cap (max blocks):", labelX, y + 5,
                canEditServer ? COL_LABEL : COL_CAPTION);
        // When the tab is built again, serverMaxBlocksBox still refers to the previous box.
        // typedOr therefore carries over what was typed there, even after a detour through another
        // tab.
        serverMaxBlocksBox = makeEditBox(controlX, y, controlW, "server max blocks",
                typedOr(serverMaxBlocksBox, String.valueOf(s_maxBlocks)), 3, canEditServer);
        if (!canEditServer) {
            addCapHint(space_padding + "(server enforced)", controlX + controlW + 4, y + 5);
        }
        y += ROW_H + GAP;

        addLabel("Your limit:", labelX, y + 5, COL_LABEL);
        maxBlocksBox = makeEditBox(controlX, y, controlW, "personal max blocks",
                typedOr(maxBlocksBox, String.valueOf(c_personalMaxBlocks)), 3, true);
        addCapHint(space_padding + "max " + s_maxBlocks + " ", controlX + controlW + 4, y + 5);
        y += ROW_H + GAP;

        // ── Block delay ───────────────────────────────────────────────────
        addLabel("Block delay:", labelX, y + 5,
                canEditServer ? COL_LABEL : COL_CAPTION);
        blockDelayBox = makeEditBox(controlX, y, controlW, "block delay seconds",
                typedOr(blockDelayBox, String.format("%.3f", s_blockDelay)), 5, canEditServer);
        if (!canEditServer) {
            addCapHint(space_padding + "(server enforced)", controlX + controlW + 4, y + 5);
        } else {
            addCapHint(space_padding + "seconds", controlX + controlW + 4, y + 5);
        }
        y += ROW_H + SECTION_GAP;


        addLabel("Prevent starvation:", labelX, y + 5,
                canEditServer ? COL_LABEL : COL_CAPTION);
        makeToggle(controlX, y, controlW, s_preventStarvation,
                canEditServer, v -> s_preventStarvation = v);
        if (!canEditServer) {
            addCapHint(space_padding + "(server enforced)", controlX + controlW + 4, y + 5);
        } else {
            addCapHint(space_padding + "stops below 4 hunger", controlX + controlW + 4, y + 5);
        }
        y += ROW_H + GAP;


        addLabel("Hunger penalty:", labelX, y + 5,
                canEditServer ? COL_LABEL : COL_CAPTION);
        hungerPenaltyBox = makeEditBox(controlX, y, controlW, "hunger penalty",
                typedOr(hungerPenaltyBox, String.format("%.2f", s_hungerPenalty)), 5, canEditServer);
        if (!canEditServer) {
            addCapHint(space_padding + "(server enforced)", controlX + controlW + 4, y + 5);
        } else {
            addCapHint(space_padding + "max 1.0", controlX + controlW + 4, y + 5);
        }
        y += ROW_H + GAP;


        addHeading("Shift to activate", y); y += ROW_H + GAP;


        addLabel("Server mandates shift:", labelX, y + 5,
                canEditServer ? COL_LABEL : COL_CAPTION);
        makeToggle(controlX, y, controlW, s_requireShift,
                canEditServer, v -> s_requireShift = v);
        if (!canEditServer) {
            addCapHint(space_padding + "(server enforced)", controlX + controlW + 4, y + 5);
        }
        y += ROW_H + GAP;


        addLabel("Requires shift (you):", labelX, y + 5, COL_LABEL);
        // The personal shift toggle is locked while the server mandates shift. The lock reflects
        // s_requireShift as of the last build, and it changes when the tab is rebuilt.
        makeToggle(controlX, y, controlW, c_personalRequireShift,
                !s_requireShift, v -> c_personalRequireShift = v);
        if (s_requireShift) {
            addCapHint(space_padding + "(forced by server)", controlX + controlW + 4, y + 5);
        }
        y += ROW_H + SECTION_GAP;


        addHeading("Feedback", y); y += ROW_H + GAP;

        addLabel("First-time warning:", labelX, y + 5, COL_LABEL);
        makeToggle(controlX, y, controlW, c_showFirstTimeWarning, true,
                v -> c_showFirstTimeWarning = v);
        addCapHint(space_padding + "shown on join", controlX + controlW + 4, y + 5);
        y += ROW_H + GAP;

        addLabel("Verbose debug:", labelX, y + 5, COL_LABEL);
        makeToggle(controlX, y, controlW, c_verboseDebug, true,
                v -> c_verboseDebug = v);
        y += ROW_H + GAP;

        addLabel("Requirement tooltips:", labelX, y + 5, COL_LABEL);
        makeToggle(controlX, y, controlW, c_showTooltips, true,
                v -> c_showTooltips = v);
        // The last row adds no trailing gap, so the content ends right under the final control.
        y += ROW_H;

        return y;
    }


    private int buildCategoriesTab(int y) {

        addHeading("Mining Configuration", y); y += ROW_H + SECTION_GAP;

        addLabel("Server permits toolless mining:", labelX, y + 5,
                canEditServer ? COL_LABEL : COL_CAPTION);
        makeToggle(controlX, y, controlW, s_toollessMining,
                canEditServer, v -> s_toollessMining = v);
        if (!canEditServer) {
            addCapHint(space_padding + "(host only)", controlX + controlW + 4, y + 5);
        }
        y += ROW_H + GAP;


        addLabel("Toolless mining (you):", labelX, y + 5,
                s_toollessMining ? COL_LABEL : COL_CAPTION);
        // Enabled only when the server allows toolless mining, read from s_toollessMining at build
        // time, like the personal shift toggle.
        makeToggle(controlX, y, controlW, c_personalToollessMining,
                s_toollessMining, v -> c_personalToollessMining = v);
        if (!s_toollessMining) {
            addCapHint(space_padding + "(locked by server)", controlX + controlW + 4, y + 5);
        }
        y += ROW_H + GAP;


        addHeading("Block categories", y); y += ROW_H + GAP;

        addLabel("Similar blocks:", labelX, y + 5, COL_LABEL);
        makeToggle(controlX, y, controlW, c_allowSimilarBlocks, true,
                v -> c_allowSimilarBlocks = v);
        addCapHint(space_padding + "exact match only", controlX + controlW + 4, y + 5);
        y += ROW_H + GAP;

        addLabel("Ores:", labelX, y + 5, COL_LABEL);
        makeToggle(controlX, y, controlW, c_allowOres, true, v -> c_allowOres = v);
        y += ROW_H + GAP;

        addLabel("Sand:", labelX, y + 5, COL_LABEL);
        makeToggle(controlX, y, controlW, c_allowSand, true, v -> c_allowSand = v);
        y += ROW_H + GAP;

        addLabel("Clay:", labelX, y + 5, COL_LABEL);
        makeToggle(controlX, y, controlW, c_allowClay, true, v -> c_allowClay = v);
        y += ROW_H + GAP;

        addLabel("Logs:", labelX, y + 5, COL_LABEL);
        makeToggle(controlX, y, controlW, c_allowLogs, true, v -> c_allowLogs = v);
        y += ROW_H + GAP;

        addLabel("Gravel:", labelX, y + 5, COL_LABEL);
        makeToggle(controlX, y, controlW, c_allowGravel, true, v -> c_allowGravel = v);
        y += ROW_H + SECTION_GAP;


        addHeading("Extras", y); y += ROW_H + GAP;

        addLabel("Enable additional blocks:", labelX, y + 5, COL_LABEL);
        makeToggle(controlX, y, controlW, c_additionalBlocksEnabled, true,
                v -> c_additionalBlocksEnabled = v);
        y += ROW_H + GAP;

        addLabel("Blocks:", labelX, y + 5, COL_CAPTION);
        y += ROW_H;
        // The box spans the whole panel width minus margins and scrollbar: 360 - 16 - 6 = 338. It
        // allows 1024 characters for a comma-separated list.
        additionalBlocksBox = makeEditBox(panelX + 8, y, panelW - 16 - SCROLLBAR_W,
                "additionalBlocks", typedOr(additionalBlocksBox, String.join(", ", c_additionalBlocks)),
                1024, true);
        // 26 rather than ROW_H, so the hint below clears the 20 px box.
        y += 26;
        addCapHint("namespace:block, ...   (one per comma)", panelX + 8, y);
        y += ROW_H;

        return y;
    }


    private int buildVisualsTab(int y) {

        addHeading("Particles", y); y += ROW_H + GAP;

        addCapHint("Feel free to customise to how you want", labelX, y);
        y += ROW_H + GAP;

        addLabel("Show particles:", labelX, y + 5, COL_LABEL);
        makeToggle(controlX, y, controlW, c_showParticles, true,
                v -> c_showParticles = v);
        y += ROW_H + GAP;

        addLabel("Particle ID:", labelX, y + 5, COL_LABEL);
        y += ROW_H;
        particleIdBox = makeEditBox(panelX + 8, y, panelW - 16 - SCROLLBAR_W,
                "particle ID", typedOr(particleIdBox, c_particleId), 256, true);
        y += 26;
        addCapHint("e.g. minecraft:crit", panelX + 8, y);
        y += 32;


        addHeading("Sound", y); y += ROW_H + GAP;

        addLabel("Enable sound:", labelX, y + 5, COL_LABEL);
        makeToggle(controlX, y, controlW, c_enableSound, true,
                v -> c_enableSound = v);
        y += ROW_H + GAP;

        addLabel("Sound ID:", labelX, y + 5,
                canEditServer ? COL_LABEL : COL_CAPTION);
        y += ROW_H;
        // The sound ID is a server value, so only server editors can change it, even though it
        // sits among personal visual options.
        customSoundBox = makeEditBox(panelX + 8, y, panelW - 16 - SCROLLBAR_W,
                "custom sound ID", typedOr(customSoundBox, s_customSound), 256, canEditServer);
        y += 26;
        addCapHint("e.g. minecraft:entity.item.pickup", panelX + 8, y);
        y += ROW_H;

        return y;
    }


    private void onSave() {
        try {

            // Server values go out first. A failure later in the client part still leaves this
            // packet sent.
            if (canEditServer) {
                // Each box falls back to the loaded value if its tab was never built. The loaded
                // value and the range 1..500 are the further arguments of safeParseInt.
                int newMax = serverMaxBlocksBox != null
                        ? CompatUtils.safeParseInt(serverMaxBlocksBox.m_94155_(), s_maxBlocks, 1, 500)
                        : s_maxBlocks;

                double newDelay = blockDelayBox != null
                        ? CompatUtils.safeParseDouble(blockDelayBox.m_94155_(), s_blockDelay, 0.0, 0.5)
                        : s_blockDelay;

                // A blank or rejected sound ID keeps the loaded one.
                String newSound = s_customSound;
                if (customSoundBox != null) {
                    String candidate = customSoundBox.m_94155_().trim();
                    if (!candidate.isEmpty() && CompatUtils.isValidRegistryName(candidate)) {
                        newSound = candidate;
                    }
                }

                double newHungerPenalty = hungerPenaltyBox != null
                        ? CompatUtils.safeParseDouble(hungerPenaltyBox.m_94155_(), s_hungerPenalty, 0.0, 1.0)
                        : s_hungerPenalty;

                // s_requireShift, s_enableAllBlocks, s_preventStarvation and s_toollessMining are
                // sent as they stand.
                // s_enableAllBlocks has no control on this screen, so it goes back exactly as
                // loaded.
                PacketHandler.CHANNEL.send(PacketDistributor.SERVER.noArg(),
                        new C2SServerSettingsPacket(
                                newMax, newDelay, s_requireShift, newSound,
                                s_enableAllBlocks,
                                s_preventStarvation,
                                newHungerPenalty,
                                s_toollessMining
                        ));
            }


            // Boxes that were never built are null. Their config entries then keep the values they
            // already hold.
            ClientConfig cfg = ClientConfig.INSTANCE;

            int rawMax = maxBlocksBox != null
                    ? CompatUtils.safeParseInt(maxBlocksBox.m_94155_(), c_personalMaxBlocks, 1, 500)
                    : c_personalMaxBlocks;
            // Capped by the server cap loaded when the screen opened, not by any newly typed cap.
            // Loaded cap 64 with 100 typed saves 64.
            cfg.personalMaxBlocks.set(Math.min(rawMax, s_maxBlocks));

            cfg.allowOres.set(c_allowOres);
            cfg.allowSand.set(c_allowSand);
            cfg.allowClay.set(c_allowClay);
            cfg.allowLogs.set(c_allowLogs);
            cfg.allowGravel.set(c_allowGravel);
            cfg.allowSimilarBlocks.set(c_allowSimilarBlocks);
            cfg.additionalBlocksEnabled.set(c_additionalBlocksEnabled);
            cfg.personalRequireShift.set(c_personalRequireShift);
            cfg.personalToollessMining.set(c_personalToollessMining);
            cfg.showFirstTimeWarning.set(c_showFirstTimeWarning);
            cfg.verboseDebug.set(c_verboseDebug);
            cfg.showTooltips.set(c_showTooltips);

            cfg.showParticles.set(c_showParticles);
            cfg.enableSound.set(c_enableSound);

            if (particleIdBox != null) {
                String candidate = particleIdBox.m_94155_().trim();
                // An ID that isn't a valid registry name becomes minecraft:crit, rather than
                // keeping the old value.
                cfg.particleId.set(CompatUtils.isValidRegistryName(candidate)
                        ? candidate : "minecraft:crit");
            }

            if (additionalBlocksBox != null) {
                String raw = additionalBlocksBox.m_94155_().trim();
                // Entries are split on commas and trimmed, and only those matching namespace:path
                // in lowercase are kept. For example, "minecraft:stone, Bad, foo:bar/baz" saves
                // [minecraft:stone, foo:bar/baz]. Duplicates are kept, and a blank box saves an
                // empty list.
                List<String> parsed = raw.isEmpty()
                        ? new ArrayList<>()
                        : Arrays.stream(raw.split(","))
                        .map(String::trim)
                        .filter(s -> s.matches("[a-z0-9_.-]+:[a-z0-9/_.-]+"))
                        .collect(Collectors.toList());
                cfg.additionalBlocks.set(parsed);
            }

            // Persists the config entries set above. Only after that are the preferences sent and
            // the screen closed.
            ClientConfig.SPEC.save();


            VeinMinerClientEvents.sendPrefsToServer();

            this.m_7379_();

        } catch (Exception e) {
            CompatUtils.logError("Failed to save VeinMiner config", e);
        }
    }


    private int getMaxScroll() {
        int viewportHeight = viewportBottom - viewportTop;
        // Zero when the content fits. For example, content 402 in a 158 px viewport gives 244.
        return Math.max(0, contentHeight - viewportHeight);
    }

    private int toScreenY(int virtualY) {
        return viewportTop + virtualY - scrollOffset;
    }

    // Moves scrollable widgets to their scrolled position and hides those outside the viewport
    private void relayoutScrollables() {
        for (Map.Entry<AbstractWidget, Integer> entry : scrollBaseY.entrySet()) {
            AbstractWidget w = entry.getKey();
            int sy = toScreenY(entry.getValue());
            w.f_93621_ = sy;
            // f_93621_ receives the scrolled screen Y. f_93624_ is true only if the widget, from
            // sy to sy + m_93694_(), lies wholly inside the viewport, so partly visible rows are
            // hidden, not clipped.
            w.f_93624_ = sy >= viewportTop && (sy + w.m_93694_()) <= viewportBottom;
        }
    }

    private boolean isOverScrollbarTrack(double mx, double my) {
        // With nothing to scroll there is no track, so clicks fall through to the widgets.
        if (getMaxScroll() <= 0) return false;
        return mx >= panelX + panelW - SCROLLBAR_W && mx <= panelX + panelW
                && my >= viewportTop && my <= viewportBottom;
    }

    private void scrollToMouseY(double my) {
        int maxScroll = getMaxScroll();
        if (maxScroll <= 0) { scrollOffset = 0; return; }
        // Maps the pointer's place in the viewport linearly onto the scroll range. With top 48,
        // bottom 206 and maxScroll 244, my = 127 gives frac 0.5 and offset 122. The clamp handles
        // drags above or below the track.
        float frac = (float)((my - viewportTop) / (viewportBottom - viewportTop));
        frac = Math.max(0f, Math.min(1f, frac));
        scrollOffset = Math.round(frac * maxScroll);
        relayoutScrollables();
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // A button 0 press on the track jumps the content to that point and starts a drag. Other
        // presses go to the widgets.
        if (button == 0 && isOverScrollbarTrack(mx, my)) {
            draggingScrollbar = true;
            scrollToMouseY(my);
            return true;
        }
        return super.m_6375_(mx, my, button);
    }

    @Override
    public boolean m_7979_(double mx, double my, int button, double dx, double dy) {
        if (draggingScrollbar) { scrollToMouseY(my); return true; }
        return super.m_7979_(mx, my, button, dx, dy);
    }

    @Override
    public boolean m_6348_(double mx, double my, int button) {
        // Ends a drag and consumes the event, so the release doesn't reach a widget under the
        // pointer.
        if (draggingScrollbar) { draggingScrollbar = false; return true; }
        return super.m_6348_(mx, my, button);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        int maxScroll = getMaxScroll();
        // Without anything to scroll, the event is passed on unchanged.
        if (maxScroll <= 0) return super.m_6050_(mx, my, delta);
        // Each delta unit moves the content by 14 px in the opposite direction. Offset 30 with
        // delta 1 becomes 16, and the result is clamped to 0..maxScroll.
        scrollOffset = (int) Math.max(0, Math.min(maxScroll, scrollOffset - delta * SCROLL_SPEED));
        relayoutScrollables();
        return true;
    }

    @Override
    public void m_6305_(PoseStack ps, int mx, int my, float dt) {
        // The background and panel come first, and the super call comes last, so whatever it draws
        // lands on top of the panel and labels.
        this.m_7333_(ps);

        m_93172_(ps, panelX - 2, 14, panelX + panelW + 2, this.f_96544_ - 32, COL_BG_PANEL);


        m_93208_(ps, this.f_96547_, "VeinMiner Settings",
                this.f_96543_ / 2, 4, COL_HEADING);


        for (LabelEntry l : labels) {
            int sy = viewportTop + l.virtualY() - scrollOffset;
            // Labels are culled rather than clipped: any whose top falls more than 2 px above the
            // viewport or past viewportBottom - 6 is skipped.
            if (sy < viewportTop - 2 || sy > viewportBottom - 6) continue;
            int x = l.centered() ? panelX + panelW / 2 - this.f_96547_.m_92895_(l.text()) / 2 : l.x();
            this.f_96547_.m_92883_(ps, l.text(), x, sy, l.color());
        }


        renderScrollbar(ps);


        highlightActiveTab(ps);

        super.m_6305_(ps, mx, my, dt);
    }

    private void renderScrollbar(PoseStack ps) {
        int maxScroll = getMaxScroll();
        if (maxScroll <= 0) return;

        int trackX0 = panelX + panelW - SCROLLBAR_W;
        int trackX1 = panelX + panelW;
        int trackH  = viewportBottom - viewportTop;

        m_93172_(ps, trackX0, viewportTop, trackX1, viewportBottom, 0x40FFFFFF);

        // The thumb size follows the visible share of the content, but is at least 14 px. With
        // trackH 158 and maxScroll 244: 158 * 158 / 402 = 62. At offset 122 its top is 48 + (96 *
        // 0.5) = 96.
        int thumbH = Math.max(14, trackH * trackH / (trackH + maxScroll));
        int thumbY = viewportTop + (int)((trackH - thumbH) * ((float) scrollOffset / maxScroll));
        m_93172_(ps, trackX0, thumbY, trackX1, thumbY + thumbH, 0xFFAAAAAA);
    }

    private void highlightActiveTab(PoseStack ps) {
        Button active = switch (activeTab) {
            case GENERAL    -> tabGeneral;
            case CATEGORIES -> tabCategories;
            case VISUALS    -> tabVisuals;
        };
        if (active != null) {
            int bx = active.f_93620_;
            // Draws a 2 px underline directly under the active tab's bottom edge.
            int by = active.f_93621_ + active.m_93694_();
            m_93172_(ps, bx, by, bx + active.m_5711_(), by + 2, COL_HEADING);
        }
    }


    @Override
    public void m_7379_() {
        // Passes parent to m_91152_ on the object from Minecraft.m_91087_(). The Cancel button and
        // a completed Save both come through here.
        Minecraft.m_91087_().m_91152_(parent);
    }


    private Button makeTabButton(int x, int y, int w, String label, Tab target) {
        return new Button(x, y, w, TAB_H, new TextComponent(label),
                b -> switchTab(target));
    }

    private <T extends AbstractWidget> T scrollable(T widget, int virtualY) {
        // Records the virtual Y so that relayoutScrollables can move the widget on every scroll.
        scrollBaseY.put(widget, virtualY);
        return m_142416_(widget);
    }

    private Button makeToggle(int x, int virtualY, int w, boolean initial,
                              boolean enabled, Consumer<Boolean> setter) {
        // A one-element array holds the toggle's current state, because the lambda can only
        // capture effectively final locals. Each flip passes the new value to setter, which
        // updates the matching working field, so a rebuilt toggle starts from it.
        boolean[] state = {initial};
        Button btn = new Button(x, toScreenY(virtualY), w, 20,
                new TextComponent(toggleLabel(state[0])),
                b -> {
                    // The click handler checks enabled itself, besides the f_93623_ flag set
                    // below.
                    if (!enabled) return;
                    state[0] = !state[0];
                    setter.accept(state[0]);
                    b.m_93666_(new TextComponent(toggleLabel(state[0])));
                });
        btn.f_93623_ = enabled;
        return scrollable(btn, virtualY);
    }

    private EditBox makeEditBox(int x, int virtualY, int w, String hint,
                                String initialValue, int maxLen, boolean editable) {
        EditBox box = new EditBox(this.f_96547_, x, toScreenY(virtualY), w, 20,
                new TextComponent(hint));
        // The length limit goes first: setValue cuts to the limit in force, 32 until it is set.
        box.m_94199_(maxLen);
        box.m_94144_(initialValue);
        box.m_94186_(editable);
        return scrollable(box, virtualY);
    }

    /** A rebuilt box keeps the text typed into the one it replaces; a first build shows the loaded value. */
    private static String typedOr(EditBox previous, String loaded) {
        return previous != null ? previous.m_94155_() : loaded;
    }

    private static String toggleLabel(boolean on) {
        // §a and §7 are formatting codes that colour the text, so ON and OFF differ in colour as
        // well as in wording.
        return on ? "§a● ON" : "§7○ OFF";
    }

    private void addHeading(String text, int virtualY) {
        // The x of 0 is a placeholder, because centered entries compute their x while rendering.
        labels.add(new LabelEntry(text, 0, virtualY, COL_HEADING, true));
    }

    private void addLabel(String text, int x, int virtualY, int color) {
        labels.add(new LabelEntry(text, x, virtualY, color, false));
    }

    private void addCapHint(String text, int x, int virtualY) {
        // Hints and greyed-out labels share COL_CAPTION and are culled the same way as other
        // labels.
        addLabel(text, x, virtualY, COL_CAPTION);
    }
}
