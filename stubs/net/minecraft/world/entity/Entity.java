// Stand-in for the host (Minecraft 1.18.2 with Forge 40), no part of the mod: see README.md.
package net.minecraft.world.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

/** Anything in a world; players here are named, with the offline-mode UUID of their name. */
public abstract class Entity {

    private final Level level;
    private final String name;
    private final UUID uuid;
    public int permissionLevel;
    public boolean crouching;

    protected Entity(Level level, String name) {
        this.level = level;
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public UUID m_142081_() { // getUUID
        return uuid;
    }

    public boolean m_20310_(int level) { // hasPermissions
        return permissionLevel >= level;
    }

    public Component m_7755_() { // getName
        return new TextComponent(name);
    }

    public MinecraftServer m_20194_() { // getServer
        return level instanceof ServerLevel sl ? sl.m_142572_() : null;
    }

    public boolean m_6047_() { // isCrouching
        return crouching;
    }
}
