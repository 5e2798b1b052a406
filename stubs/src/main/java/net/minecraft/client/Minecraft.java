// Stand-in for Minecraft's client (plain stand-in for the real host; only what catmod calls).
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.Window;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.HitResult;

/**
 * The client: options, an 854 x 480 window at GUI scale 2, the level and player it shows, the open
 * screen, renderers and sounds. The host drives its ticks and frames.
 */
public class Minecraft {
    public static final boolean ON_OSX = System.getProperty("os.name", "").toLowerCase().contains("mac");

    private static Minecraft instance;

    public final Options options = new Options();
    public final Font font = new Font();
    public final GameRenderer gameRenderer;
    public final ParticleEngine particleEngine = new ParticleEngine();
    @Nullable
    public LocalPlayer player;
    @Nullable
    public ClientLevel level;
    @Nullable
    public Screen screen;
    @Nullable
    private Overlay overlay;
    @Nullable
    public HitResult hitResult;
    @Nullable
    public Entity crosshairPickEntity;
    /** The music chosen through SelectMusicEvent on the last client tick (stub-internal). */
    @Nullable
    public net.minecraft.sounds.Music standinMusic;

    private final Window window = new Window(854, 480, 2.0);
    private final RenderTarget mainRenderTarget;
    private final TextureManager textureManager = new TextureManager();
    private final ResourceManager resourceManager;
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final EntityRenderDispatcher entityRenderDispatcher;
    private final SoundManager soundManager;
    private final DeltaTracker.Timer timer = new DeltaTracker.Timer();

    public Minecraft() {
        instance = this;
        this.resourceManager = ResourceManager.standinClasspath(Minecraft.class.getClassLoader());
        this.mainRenderTarget = new TextureTarget(window.getWidth(), window.getHeight(), true, ON_OSX);
        this.gameRenderer = new GameRenderer(this);
        this.entityRenderDispatcher = new EntityRenderDispatcher(textureManager, resourceManager);
        this.soundManager = new SoundManager(options);
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public Window getWindow() {
        return window;
    }

    public RenderTarget getMainRenderTarget() {
        return mainRenderTarget;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public DeltaTracker.Timer standinTimer() {
        return timer;
    }

    /**
     * Closes the open screen (removed()) and opens the new one, sized to the GUI-scaled window;
     * with no screen and no level the title screen opens, as in the real client.
     */
    public void setScreen(@Nullable Screen next) {
        // Unlike the real client, no death screen opens (and no respawn happens) when a null
        // screen is set while the player is dying.
        if (next == null && level == null) next = new TitleScreen();
        if (screen != null) screen.removed();
        screen = next;
        if (next != null) next.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    @Nullable
    public Overlay getOverlay() {
        return overlay;
    }

    public void setOverlay(@Nullable Overlay overlay) {
        this.overlay = overlay;
    }

    /** Whether the game is paused: a pausing screen is open (single player). */
    public boolean isPaused() {
        // The real client pauses only in unpublished single player, and for a pausing overlay too;
        // this checks the screen alone.
        return screen != null && screen.isPauseScreen();
    }
}
