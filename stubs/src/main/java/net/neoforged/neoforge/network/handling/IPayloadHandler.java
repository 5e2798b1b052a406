// Stand-in for NeoForge's IPayloadHandler (plain stand-in for the real host; only what catmod calls).
package net.neoforged.neoforge.network.handling;

/** Handles one decoded payload. */
@FunctionalInterface
public interface IPayloadHandler<T> {
    void handle(T payload, IPayloadContext context);
}
