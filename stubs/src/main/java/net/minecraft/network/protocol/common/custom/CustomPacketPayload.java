// Stand-in for net.minecraft.network.protocol.common.custom.CustomPacketPayload (plain stand-in for the real host; only what catmod calls).
package net.minecraft.network.protocol.common.custom;

import net.minecraft.resources.ResourceLocation;

public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();

    record Type<T extends CustomPacketPayload>(ResourceLocation id) {
    }
}
