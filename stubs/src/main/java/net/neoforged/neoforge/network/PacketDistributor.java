// Stand-in for NeoForge's PacketDistributor (plain stand-in for the real host; only what catmod calls).
package net.neoforged.neoforge.network;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Sends payloads: each is encoded, decoded again and handed to the other side's handler. */
public final class PacketDistributor {
    private PacketDistributor() {}

    /**
     * Handlers run inside this call; NeoForge sends over the connection.
     */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        StandinNetwork.toClient(player, payload);
        for (CustomPacketPayload p : payloads) StandinNetwork.toClient(player, p);
    }

    public static void sendToPlayersInDimension(ServerLevel level, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        for (ServerPlayer player : level.players()) sendToPlayer(player, payload, payloads);
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        StandinNetwork.toServer(payload);
        for (CustomPacketPayload p : payloads) StandinNetwork.toServer(p);
    }
}
