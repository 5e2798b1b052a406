// Stand-in for Minecraft's post-chain pass (plain stand-in for the real host; only what catmod calls).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.IOException;

import net.minecraft.server.packs.resources.ResourceManager;

/** One pass: a program drawn from one target into another (recorded as a full-screen quad). */
public class PostPass implements AutoCloseable {
    private final EffectInstance effect;
    public final RenderTarget inTarget;
    public final RenderTarget outTarget;
    private final boolean linear;

    public PostPass(ResourceManager resources, String name, RenderTarget inTarget, RenderTarget outTarget, boolean linear)
            throws IOException {
        this.effect = new EffectInstance(resources, name);
        this.inTarget = inTarget;
        this.outTarget = outTarget;
        this.linear = linear;
    }

    public EffectInstance getEffect() {
        return effect;
    }

    public String getName() {
        return effect.getName();
    }

    public void process(float time) {
        effect.safeGetUniform("InSize").set((float) inTarget.width, (float) inTarget.height);
        effect.safeGetUniform("OutSize").set((float) outTarget.width, (float) outTarget.height);
        effect.safeGetUniform("Time").set(time);
        outTarget.clear(false);
        outTarget.bindWrite(false);
        // Unlike Minecraft, this stub never binds the input target as the DiffuseSampler.
        RenderSystem.standinRecordDraw("post " + getName() + (linear ? " linear" : ""), 4);
    }

    @Override
    public void close() {
        effect.close();
    }
}
