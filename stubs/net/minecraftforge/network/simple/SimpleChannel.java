// Stand-in for the host (Minecraft 1.18.2 with Forge 40), no part of the mod: see README.md.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * A packet channel. Each packet is encoded behind its id, and decoded and handled on the other
 * side: the one client in this process is the local player's, every other player's is elsewhere.
 */
public class SimpleChannel {

    private record Message<M>(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    private final ResourceLocation name;
    private final Map<Integer, Message<?>> byId = new HashMap<>();
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> void registerMessage(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        Message<M> message = new Message<>(id, type, encoder, decoder, handler);
        byId.put(id, message);
        byType.put(type, message);
    }

    /**
     * Unlike Forge, which sends the encoded packet over the connection, this stub decodes and
     * handles it at once on the calling thread, and only prints a line for a packet whose receiver
     * is not in this process.
     */
    @SuppressWarnings("unchecked")
    public <M> void send(PacketDistributor.PacketTarget target, M msg) {
        Message<M> out = (Message<M>) byType.get(msg.getClass());
        if (out == null) throw new IllegalArgumentException("Unregistered packet on " + name + ": " + msg.getClass());
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeInt(out.id());
        out.encoder().accept(msg, buf);

        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        ServerPlayer sender = null;
        if (target.player() == null) {
            MinecraftServer server = MinecraftServer.running();
            sender = local == null || server == null ? null : server.m_6846_().m_11259_(local.m_142081_());
            if (sender == null) {
                System.out.println("packet " + msg.getClass().getSimpleName() + " dropped: no player on a server");
                return;
            }
        } else if (local == null || !local.m_142081_().equals(target.player().m_142081_())) {
            System.out.println("packet " + msg.getClass().getSimpleName() + " sent to the client of "
                    + target.player().m_7755_().getString() + ", which is not in this process");
            return;
        }
        receive(buf, new NetworkEvent.Context(sender));
    }

    @SuppressWarnings("unchecked")
    private <M> void receive(FriendlyByteBuf buf, NetworkEvent.Context ctx) {
        Message<M> in = (Message<M>) byId.get(buf.readInt());
        in.handler().accept(in.decoder().apply(buf), () -> ctx);
    }
}
