// Stand-in for Minecraft's texture base (plain stand-in for the real host; only what catmod calls).
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.GlStateManager;

/** A texture id and its filter flags; nothing is uploaded. */
public abstract class AbstractTexture implements AutoCloseable {
    protected int id = -1;
    protected boolean blur;
    protected boolean mipmap;

    public int getId() {
        if (id == -1) id = GlStateManager._genTexture();
        return id;
    }

    public void setFilter(boolean blur, boolean mipmap) {
        this.blur = blur;
        this.mipmap = mipmap;
    }

    /**
     * Only forgets the id; Minecraft also deletes the GL texture.
     */
    @Override
    public void close() {
        id = -1;
    }
}
