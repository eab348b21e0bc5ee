// Stand-in for the host (Minecraft 1.18.2 with Forge 40), no part of the mod: see README.md.
package net.minecraftforge.network;

import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

/** Where a packet goes: one player's client, or the server. */
public class PacketDistributor<T> {

    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(PacketTarget::new);
    public static final PacketDistributor<Void> SERVER = new PacketDistributor<>(v -> new PacketTarget(null));

    private final Function<T, PacketTarget> target;

    private PacketDistributor(Function<T, PacketTarget> target) {
        this.target = target;
    }

    public PacketTarget with(Supplier<T> arg) {
        return target.apply(arg.get());
    }

    public PacketTarget noArg() {
        return target.apply(null);
    }

    /** To that player's client, or to the server when the player is null. */
    public record PacketTarget(ServerPlayer player) {}
}
