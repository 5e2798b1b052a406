// Stand-in for NeoForge's PayloadRegistrar (plain stand-in for the real host; only what catmod calls).
package net.neoforged.neoforge.network.registration;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.StandinNetwork;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/** Registers payload types into the stand-in network, each with its codec and handler per direction. */
public class PayloadRegistrar {
    /**
     * Stored but never compared between sides, unlike NeoForge's version check.
     */
    private final String version;

    public PayloadRegistrar(String version) {
        this.version = version;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(
            CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            IPayloadHandler<T> handler) {
        StandinNetwork.register(type, codec, version, handler, null);
        return this;
    }

    /** The same handler runs on whichever side receives the payload. */
    public <T extends CustomPacketPayload> PayloadRegistrar playBidirectional(
            CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            IPayloadHandler<T> handler) {
        StandinNetwork.register(type, codec, version, handler, handler);
        return this;
    }
}
