/*
 * Handles the client side of a connection. Login and logout reset two one-shot flags, and logout
 * also clears the cached server caps. On each START client tick, once the server caps have
 * arrived, it sends the player's prefs once and optionally posts a chat summary once. Because the
 * cap packet clamps personalMaxBlocks before that tick runs, the sent cap already respects the
 * server limit. The same tick opens the config screen when the keybind is pressed.
 */
package com.britevik.veinminerrevived.events;

import com.britevik.veinminerrevived.client.ClientServerCapCache;
import com.britevik.veinminerrevived.client.KeyBindings;
import com.britevik.veinminerrevived.config.ClientConfig;
import com.britevik.veinminerrevived.network.C2SClientPrefsPacket;
import com.britevik.veinminerrevived.network.C2SServerSettingsPacket;
import com.britevik.veinminerrevived.network.PacketHandler;
import com.britevik.veinminerrevived.util.CompatUtils;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Client-side Forge events: sends prefs on join, shows the first-time chat
 * warning, and handles the keybind to open the config screen.
 */
@OnlyIn(Dist.CLIENT)
public final class VeinMinerClientEvents {

    /**
     * Both flags guard actions that must run once per connection; they are reset on login and on
     * logout.
     */
    private boolean prefsSentThisSession = false;
    private boolean joinSummaryShownThisSession = false;

    // ── Player join / leave ───────────────────────────────────────────────────

    @SubscribeEvent
    public void onLoggedIn(ClientPlayerNetworkEvent.LoggedInEvent event) {
        // The cap cache was cleared at logout, so nothing is sent until this server's cap packet
        // arrives.
        prefsSentThisSession = false;
        joinSummaryShownThisSession = false;
    }

    @SubscribeEvent
    public void onLoggedOut(ClientPlayerNetworkEvent.LoggedOutEvent event) {
        // Without this clear, hasReceived() would still be true from the last server, and the next
        // join would send prefs before the new caps could clamp them.
        ClientServerCapCache.INSTANCE.clear();
        prefsSentThisSession = false;
        joinSummaryShownThisSession = false;
    }

    // ── Tick: send prefs + show warning + handle keybind ─────────────────────

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // Ticks fire in two phases; handling only START makes this run once per tick.
        if (event.phase != TickEvent.Phase.START) return;

        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        // Returns early when there is no local player, so neither prefs nor the summary can be
        // sent outside a world.
        if (player == null) return;

        // ── Prefs send + first-time summary ──────────────────────────────────
        if (ClientServerCapCache.INSTANCE.hasReceived()) {
            // Prefs go out before the summary, on the first tick after the caps arrive.
            if (!prefsSentThisSession) {
                sendPrefsToServer();
                prefsSentThisSession = true;
            }
            if (!joinSummaryShownThisSession) {
                if (ClientConfig.INSTANCE.showFirstTimeWarning.get()) {
                    showJoinSummary(player);
                }
                // Set even when the warning is disabled, so turning the option on later in the
                // same session does not show the summary then.
                joinSummaryShownThisSession = true;
            }
        }

        // ── Open-config keybind ──────────────────────────────────────────────
        // Returns true once per key press, safe to poll each tick.
        if (KeyBindings.OPEN_CONFIG.m_90859_()) {
            // Allow host-only fields (server caps + host override) when the player
            // has permission: singleplayer owner or op level 2+.
            boolean host = mc.m_91091_() || player.m_20310_(C2SServerSettingsPacket.REQUIRED_PERMISSION_LEVEL);
            mc.m_91152_(new VeinMinerConfigScreen(mc.f_91080_, host));
        }
    }

    // ── Send ──────────────────────────────────────────────────────────────────

    public static void sendPrefsToServer() {
        // Public and static, so it can be called again after the player changes settings; it reads
        // the config values at the moment of the call.
        ClientConfig cfg = ClientConfig.INSTANCE;
        List<String> extraToSend = (List<String>) cfg.additionalBlocks.get();
        // The argument order must match the packet constructor's parameter order, because most
        // parameters are booleans and a swap would still compile.
        C2SClientPrefsPacket pkt = new C2SClientPrefsPacket(
                cfg.personalMaxBlocks.get(),
                cfg.allowOres.get(),
                cfg.allowSand.get(),
                cfg.allowClay.get(),
                cfg.allowLogs.get(),
                cfg.allowGravel.get(),
                cfg.allowSimilarBlocks.get(),
                cfg.additionalBlocksEnabled.get(),
                extraToSend,
                cfg.personalRequireShift.get(),
                cfg.personalToollessMining.get(),
                cfg.showParticles.get(),
                cfg.enableSound.get(),
                cfg.particleId.get()
        );
        // Sent only to the connected server, which enforces its own caps on these values.
        PacketHandler.CHANNEL.send(PacketDistributor.SERVER.noArg(), pkt);
    }

    // ── First-time join summary ───────────────────────────────────────────────
    // Shown once per session on the first tick after the server caps are received.

    private static void showJoinSummary(LocalPlayer player) {
        ClientServerCapCache caps = ClientServerCapCache.INSTANCE;
        ClientConfig cfg = ClientConfig.INSTANCE;

        boolean serverMandatesShift = caps.isRequireShift();
        // Effective requirement = server mandate OR personal preference
        boolean requiresShiftForYou = serverMandatesShift || cfg.personalRequireShift.get();

        // "toolless mining" is only truly active if the server allows it AND you opted in
        boolean toollessActive = caps.isToollessMining() && cfg.personalToollessMining.get();
        boolean similarBlocksOn = cfg.allowSimilarBlocks.get();
        // Caps above 12 count as high; for example, 13 is flagged and 12 is not.
        boolean highBlockCap = cfg.personalMaxBlocks.get() > 12;

        // These are Minecraft chat formatting codes, gray for labels and white for values.
        String primary_clr = "§7";
        String secondary_clr = "§f";

        // Dangerous = doesn't require shift * toolless * enableSimilar * increased blocks amount
        int destructiveCount = 0;
        if (!requiresShiftForYou) destructiveCount++;
        if (toollessActive) destructiveCount++;
        if (similarBlocksOn) destructiveCount++;
        if (highBlockCap) destructiveCount++;

        // §c (red) warning marker for any "destructive" setting enabled
        String lineRequiresShift = String.format("%s%sRequires shift (you): %s%s",
                !requiresShiftForYou ? "§c⚠ §r" : "",
                primary_clr,
                secondary_clr,
                onOff(requiresShiftForYou));
        String lineToolless = String.format("%s%sToolless mining: %s%s",
                toollessActive ? "§c⚠ §r" : "",
                primary_clr,
                secondary_clr,
                onOff(toollessActive));
        String lineSimilar = String.format("%s%sSimilar blocks: %s%s",
                similarBlocksOn ? "§c⚠ §r" : "",
                primary_clr,
                secondary_clr,
                onOff(similarBlocksOn));
        String lineMaxBlocks = String.format("%s%sMax blocks: %s%d",
                highBlockCap ? "§c⚠ §r" : "",
                primary_clr,
                secondary_clr,
                cfg.personalMaxBlocks.get());

        String destructiveWarning = "";
        // A count of 3 or 4 gives the strongest warning and 2 the milder one; with 0 or 1 the
        // string stays empty, and the message ends with a blank line.
        if (destructiveCount > 2) {
            destructiveWarning = "§cYour settings are VERY destructive; you may make a few not-so-happy accidents.";
        } else if (destructiveCount == 2) {
            destructiveWarning = "§cYour settings are destructive; be wary.";
        }

        // The text block ends with a newline; each %s fills one line in order: the server shift
        // line, the four per-setting lines, then the warning.
        String message = String.format("""
                        [VeinMiner]
                        %sServer mandates shift: %s%s
                        %s
                        %s
                        %s
                        %s
                        %s
                        """,
                primary_clr, secondary_clr, onOff(serverMandatesShift),
                lineRequiresShift,
                lineToolless,
                lineSimilar,
                lineMaxBlocks,
                destructiveWarning);

        CompatUtils.sendPlayerMessage(player, message);
    }

    private static String onOff(boolean v) {
        return v ? "ON" : "OFF";
    }
}
