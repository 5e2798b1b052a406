// Stand-in for the launcher's Mixin service bootstrap (stub-internal; plain stand-in for the game's mixin launch glue).
package dev.standin.mixin;

import org.spongepowered.asm.service.IMixinServiceBootstrap;

/** Names the service; there is nothing to set up before it. */
public class StandinMixinBootstrap implements IMixinServiceBootstrap {
    @Override
    public String getName() {
        return "Standin";
    }

    @Override
    public String getServiceClassName() {
        return StandinMixinService.class.getName();
    }

    @Override
    public void bootstrap() {
    }
}
