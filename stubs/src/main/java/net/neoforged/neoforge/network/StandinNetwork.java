// Stand-in for NeoForge's payload channels (stub-internal; plain stand-in for the real host).
package net.neoforged.neoforge.network;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * Stub-internal: the registered payload types, and delivery between the integrated server and
 * the one local client. The launcher sets the two side hooks; with no hooks set (headless tests)
 * client-bound payloads still reach their handlers, with a null player.
 */
public final class StandinNetwork {
    private record Channel<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            String version, IPayloadHandler<T> toClient, IPayloadHandler<T> toServer) {}

    private static final Map<CustomPacketPayload.Type<?>, Channel<?>> CHANNELS = new LinkedHashMap<>();
    private static final List<String> LOG = Collections.synchronizedList(new ArrayList<>());

    /** Maps a server player to the client-side player of its client; null = that player has no client here. */
    public static volatile Function<ServerPlayer, Player> clientPlayer;
    /** The local client's player on the server; null = not connected. */
    public static volatile Supplier<ServerPlayer> serverPlayer;

    private StandinNetwork() {}

    /** Called by PayloadRegistrar; a type registered twice merges its handlers (one per direction). */
    @SuppressWarnings("unchecked")
    public static synchronized <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, String version,
            IPayloadHandler<T> toClient, IPayloadHandler<T> toServer) {
        Channel<T> old = (Channel<T>) CHANNELS.get(type);
        if (old != null) {
            if ((toClient != null && old.toClient() != null) || (toServer != null && old.toServer() != null))
                throw new IllegalStateException("Payload type registered twice: " + type);
            toClient = toClient != null ? toClient : old.toClient();
            toServer = toServer != null ? toServer : old.toServer();
        }
        CHANNELS.put(type, new Channel<>(codec, version, toClient, toServer));
    }

    static void toClient(ServerPlayer target, CustomPacketPayload payload) {
        Function<ServerPlayer, Player> hook = clientPlayer;
        Player receiver = hook == null ? null : hook.apply(target);
        if (hook != null && receiver == null) {
            LOG.add("dropped to client (no client for player): " + payload);
            return;
        }
        deliver(payload, true, receiver, target.level().registryAccess());
    }

    static void toServer(CustomPacketPayload payload) {
        Supplier<ServerPlayer> hook = serverPlayer;
        ServerPlayer sender = hook == null ? null : hook.get();
        if (sender == null) {
            LOG.add("dropped to server (not connected): " + payload);
            return;
        }
        deliver(payload, false, sender, sender.level().registryAccess());
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(CustomPacketPayload payload, boolean toClient, Player receiver,
            RegistryAccess registries) {
        Channel<T> channel;
        synchronized (StandinNetwork.class) {
            channel = (Channel<T>) CHANNELS.get(payload.type());
        }
        IPayloadHandler<T> handler = channel == null ? null : toClient ? channel.toClient() : channel.toServer();
        if (handler == null)
            throw new IllegalStateException("No " + (toClient ? "client" : "server") + "bound handler registered for " + payload);
        ByteBuf raw = Unpooled.buffer();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(raw, registries);
        channel.codec().encode(buf, (T) payload);
        T copy = channel.codec().decode(buf);
        if (raw.readableBytes() > 0)
            throw new IllegalStateException(raw.readableBytes() + " bytes left after decoding " + copy);
        raw.release();
        LOG.add((toClient ? "to client: " : "to server: ") + copy);
        // Only player(); NeoForge's context also offers enqueueWork and reply.
        IPayloadContext context = () -> receiver;
        handler.handle(copy, context);
    }

    /** Every payload delivered or dropped so far, in order ("to client: Msg[kind=1, ...]"). */
    public static List<String> log() {
        synchronized (LOG) {
            return new ArrayList<>(LOG);
        }
    }
}
