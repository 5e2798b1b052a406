// Stand-in for NeoForge's IPayloadContext (plain stand-in for the real host; only what catmod calls).
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

/** What a payload handler knows about where the payload arrived. */
public interface IPayloadContext {
    /** The receiving side's player: the sender's ServerPlayer on the server, the local player on the client. */
    Player player();
}
