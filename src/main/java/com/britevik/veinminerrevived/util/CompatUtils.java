package com.britevik.veinminerrevived.util;

import com.britevik.veinminerrevived.VeinMinerRevivedMod;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The game calls the rest of the mod makes, kept in one place, with the number parsing of the
 * settings screen.
 */
public final class CompatUtils {

    /** Same id pattern as the additional-blocks validator in ClientConfig. */
    private static final String REGISTRY_NAME = "[a-z0-9_.-]+:[a-z0-9/_.-]+";

    private CompatUtils() {
    }

    // ── Player ────────────────────────────────────────────────────────────────

    public static int getPlayerHunger(Player player) {
        return player.m_36324_().m_38702_();
    }

    public static void setPlayerHunger(Player player, int hunger) {
        player.m_36324_().m_38705_(hunger);
    }

    public static void sendActionBarMessage(Player player, String text) {
        player.m_5661_(new TextComponent(text), true);
    }

    public static void sendPlayerMessage(Player player, String text) {
        player.m_5661_(new TextComponent(text), false);
    }

    /** A tool whose damage has reached its max damage. */
    public static boolean isToolBroken(ItemStack stack) {
        return stack.m_41763_() && stack.m_41773_() >= stack.m_41776_();
    }

    // ── Registry ids ──────────────────────────────────────────────────────────

    public static boolean isValidRegistryName(String id) {
        return id != null && id.matches(REGISTRY_NAME);
    }

    /** Parsed as the game parses an id, so one without a namespace is a minecraft id. */
    public static ResourceLocation resolveResourceLocation(String id) {
        return new ResourceLocation(id);
    }

    /**
     * Heard by every player near the block, the miner included, so no player is left out. An id the
     * registry lacks plays nothing.
     */
    public static void playSound(ServerLevel level, BlockPos pos, String soundId, Player player) {
        SoundEvent sound = isValidRegistryName(soundId)
                ? ForgeRegistries.SOUND_EVENTS.getValue(resolveResourceLocation(soundId))
                : null;
        if (sound == null) {
            logWarning("Sound '{}' not in registry, playing nothing", soundId);
            return;
        }
        level.m_5594_(null, pos, sound, SoundSource.BLOCKS, 1.0f, 1.0f);
    }

    // ── Logging ───────────────────────────────────────────────────────────────

    public static void logWarning(String format, Object... args) {
        VeinMinerRevivedMod.LOGGER.warn(format, args);
    }

    public static void logError(String message, Throwable error) {
        VeinMinerRevivedMod.LOGGER.error(message, error);
    }

    // ── Number parsing ────────────────────────────────────────────────────────

    /** The trimmed text clamped to [min, max]; text that is no number gives the fallback. */
    public static int safeParseInt(String text, int fallback, int min, int max) {
        try {
            return Math.max(min, Math.min(max, Integer.parseInt(text.trim())));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** As safeParseInt; NaN counts as no number. */
    public static double safeParseDouble(String text, double fallback, double min, double max) {
        try {
            double value = Double.parseDouble(text.trim());
            return Double.isNaN(value) ? fallback : Math.max(min, Math.min(max, value));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
