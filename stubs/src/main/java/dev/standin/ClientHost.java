// The stand-in launcher's client side (plain stand-in for the game client's main loop; only what the mod's jobs need).
package dev.standin;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.LoadingOverlay;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.PostPass;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ReloadInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.loading.StandinLoader;
import net.neoforged.neoforge.client.event.CalculatePlayerTurnEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.RenderHighlightEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.SelectMusicEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.StandinNetwork;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.lwjgl.glfw.GLFW;

/**
 * The client beside the integrated server: boots before the mod loads, mirrors the player's level
 * and entities each tick, runs a client tick and draws one frame per launcher tick (STANDIN.md §9),
 * and answers the lines key, click, esc and hud.
 */
public class ClientHost {
    // Vanilla's own pick, offered to SelectMusicEvent: the menu music until a world is loaded, then the game's.
    private static final net.minecraft.sounds.Music MENU_MUSIC = music("music.menu"), GAME_MUSIC = music("music.game");

    private static net.minecraft.sounds.Music music(String name) {
        var id = net.minecraft.resources.ResourceLocation.withDefaultNamespace(name);
        return new net.minecraft.sounds.Music(new net.minecraft.core.Holder.Reference<>(net.minecraft.resources.ResourceKey.create(
                net.minecraft.core.registries.Registries.SOUND_EVENT, id), net.minecraft.sounds.SoundEvent.createVariableRangeEvent(id)), 20, 600, false);
    }

    private final Launcher launcher;
    public final Minecraft mc = new Minecraft();
    private final List<RegisterGuiLayersEvent.Entry> layers = new ArrayList<>();
    private final List<PreparableReloadListener> reloadListeners = new ArrayList<>();
    /** Server entity id to its client copy. */
    private final Map<Integer, Entity> copies = new HashMap<>();
    private ServerPlayer followed;
    /** The rotation last mirrored onto the local player; a change since then came from the client. */
    private float mirroredYaw, mirroredPitch;
    private int mouseX, mouseY;
    /** What the last frame showed, for hud. */
    private GuiGraphics lastGui;
    private Map<String, Integer> lastDrawn = Map.of();
    /** Where the last frame's camera stood and looked (after ComputeCameraAngles), and the player's pose. */
    private String lastCamera = "none";
    private List<PostChain> lastChains = List.of();
    private String lastError;

    public ClientHost(Launcher launcher) {
        this.launcher = launcher;
    }

    /** The mod loads, then the loading overlay stays up over the first resource reload; the title screen follows it. */
    public StandinLoader boot() {
        StandinLoader loader = StandinLoader.load(true);
        IEventBus bus = loader.modBus();
        bus.post(new EntityRenderersEvent.RegisterRenderers());
        layers.addAll(bus.post(new RegisterGuiLayersEvent()).layers);
        bus.post(new RegisterKeyMappingsEvent());
        bus.post(new RegisterParticleProvidersEvent()).standinRegisterInto(mc.particleEngine);
        reloadListeners.addAll(bus.post(new RegisterClientReloadListenersEvent()).listeners);
        mc.getEntityRenderDispatcher().standinBuildRenderers();
        try {
            mc.particleEngine.standinLoadSprites(mc.getResourceManager());
        } catch (Exception e) {
            System.out.println("[client] particle sprites: " + e);
        }
        ReloadInstance reload = ReloadInstance.standinRun(reloadListeners, mc.getResourceManager());
        mc.setOverlay(new LoadingOverlay(mc, reload, error -> {
            if (mc.screen == null && mc.level == null) mc.setScreen(null);
        }, false));
        ClientEffects.settle();
        frame();
        return loader;
    }

    /** Runs client ticks until the loading overlay is gone, as a player waits for the title screen before playing. */
    public void awaitTitle() {
        for (int i = 0; i < 1200 && mc.getOverlay() != null; i++) {
            net.minecraft.Util.standinAdvanceMillis(50);
            tick();
        }
    }

    // --- joining and mirroring ---

    /** Joins (again) when the launcher's player changed: log in, relog, respawn; a new level when it moved. */
    public void follow() {
        ServerPlayer sp = launcher.player;
        if (sp == followed && mc.level != null && mc.level.standinSource() == sp.level()) return;
        followed = sp;
        if (sp == null) return;
        ClientLevel level = new ClientLevel(sp.level().dimension(), sp.level());
        copies.clear();
        mc.level = level;
        mc.particleEngine.setLevel(level);
        mc.player = new LocalPlayer(level, sp.getGameProfile());
        mc.player.setId(sp.getId());
        mc.player.setUUID(sp.getUUID());
        level.addFreshEntity(mc.player);
        copies.put(sp.getId(), mc.player);
        mirrorPlayer(sp, true);
        // Payloads for the launcher's player reach this client, joined first if it just respawned.
        StandinNetwork.clientPlayer = p -> {
            if (p != launcher.player) return null;
            follow();
            return mc.player;
        };
        StandinNetwork.serverPlayer = () -> followed;
        if (mc.screen != null && mc.screen.getClass().getSimpleName().equals("TitleScreen")) mc.setScreen(null);
    }

    /** The local player takes the server player's place, items and data; a turn made on the client goes back. */
    private void mirrorPlayer(ServerPlayer sp, boolean fresh) {
        LocalPlayer p = mc.player;
        if (!fresh && (p.getYRot() != mirroredYaw || p.getXRot() != mirroredPitch)) {
            sp.setYRot(p.getYRot());
            sp.yHeadRot = sp.yBodyRot = p.getYRot();
            sp.setXRot(p.getXRot());
        }
        p.moveTo(sp.getX(), sp.getY(), sp.getZ(), sp.getYRot(), sp.getXRot());
        p.yHeadRot = p.yBodyRot = sp.yHeadRot;
        mirroredYaw = p.getYRot();
        mirroredPitch = p.getXRot();
        p.tickCount = sp.tickCount;
        p.getEntityData().standinCopyFrom(sp.getEntityData());
        System.arraycopy(sp.getInventory().items, 0, p.getInventory().items, 0, p.getInventory().items.length);
        p.getInventory().selected = sp.getInventory().selected;
        p.standinCopyDataFrom(sp, false);
    }

    /** Client copies follow the server entities: made by their type, moved, turned, data copied; the gone ones go. */
    private void mirrorEntities() {
        ClientLevel level = mc.level;
        Map<Integer, Entity> seen = new LinkedHashMap<>();
        for (Entity e : new ArrayList<>(level.standinSource().standinEntities())) {
            if (e.isRemoved()) continue;
            Entity copy = copies.get(e.getId());
            if (copy == null) {
                copy = e.getType().create(level);
                if (copy == null) continue;
                copy.setId(e.getId());
                copy.setUUID(e.getUUID());
                copy.moveTo(e.getX(), e.getY(), e.getZ(), e.getYRot(), e.getXRot());
                level.addFreshEntity(copy);
            }
            seen.put(e.getId(), copy);
            if (copy == mc.player) continue;
            copy.setOldPosAndRot();
            copy.setPos(e.getX(), e.getY(), e.getZ());
            copy.setYRot(e.getYRot());
            copy.setXRot(e.getXRot());
            if (copy instanceof LivingEntity lc && e instanceof LivingEntity le) {
                lc.yHeadRot = le.yHeadRot;
                lc.yBodyRot = le.yBodyRot;
            }
            copy.getEntityData().standinCopyFrom(e.getEntityData());
        }
        for (Entity copy : new ArrayList<>(copies.values())) {
            if (!seen.containsValue(copy)) copy.discard();
        }
        copies.clear();
        copies.putAll(seen);
        level.standinEntities().removeIf(Entity::isRemoved);
        // Riding is mirrored once every copy exists.
        for (Entity e : level.standinSource().standinEntities()) {
            Entity copy = copies.get(e.getId());
            Entity vehicle = e.getVehicle() == null ? null : copies.get(e.getVehicle().getId());
            if (copy == null || copy.getVehicle() == vehicle) continue;
            copy.stopRiding();
            if (vehicle != null) copy.startRiding(vehicle, true);
        }
    }

    // --- ticks and frames ---

    /** The crosshair target now: the player mirrored, then the renderer's pick (with the mod's mixin on it). */
    public HitResult crosshair() {
        if (mc.level == null) return null;
        mirrorPlayer(followed, false);
        mc.gameRenderer.pick(1.0F);
        return mc.hitResult;
    }

    /** One client tick, then one frame. */
    public void tick() {
        try {
            if (launcher.player != null) follow();
            if (mc.level != null) {
                mirrorPlayer(followed, false);
                mirrorEntities();
                ClientEffects.particles(mc, followed.serverLevel());
            }
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
            if (mc.player != null) NeoForge.EVENT_BUS.post(new MovementInputUpdateEvent(mc.player.input));
            if (mc.screen != null) mc.screen.tick();
            if (mc.level != null) {
                for (Entity e : new ArrayList<>(mc.level.standinEntities())) {
                    // Neither the local player nor any rider is ticked here: the game ticks its
                    // player, and it gives each rider a rideTick through its vehicle, which this
                    // loop does not.
                    if (e != mc.player && !e.isRemoved() && e.getVehicle() == null) e.tick();
                }
            }
            mc.particleEngine.tick();
            mc.standinMusic = NeoForge.EVENT_BUS.post(new SelectMusicEvent(mc.level == null ? MENU_MUSIC : GAME_MUSIC)).getMusic();
            mc.getSoundManager().tick(mc.isPaused());
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        } catch (RuntimeException e) {
            report("tick", e);
        }
        mc.standinTimer().advanceTime(1.0F);
        frame();
        ClientEffects.settle();
    }

    /** One frame in the order of STANDIN.md §9; what it showed is kept for hud. */
    public void frame() {
        RenderSystem.standinNewFrame();
        PostChain.STANDIN_PROCESSED.clear();
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        GuiGraphics g = new GuiGraphics(mc, buffers);
        var timer = mc.standinTimer();
        try {
            NeoForge.EVENT_BUS.post(new RenderFrameEvent.Pre(timer));
            float partial = timer.getGameTimeDeltaPartialTick(false);
            if (mc.level != null && mc.player != null) {
                Camera camera = mc.gameRenderer.getMainCamera();
                camera.standinSetup(mc.player, partial);
                var angles = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(partial, camera.getYRot(), camera.getXRot(), 0));
                // The roll from ComputeCameraAngles is only printed, never applied to the camera,
                // unlike the game, which rolls the view by it.
                camera.setRotation(angles.getYaw(), angles.getPitch());
                lastCamera = String.format("%.2f %.2f %.2f yaw %.1f pitch %.1f roll %.1f, pose %s", camera.getPosition().x, camera.getPosition().y,
                        camera.getPosition().z, angles.getYaw(), angles.getPitch(), angles.getRoll(), mc.player.getPose());
                mc.gameRenderer.pick(partial);
                Matrix4f view = new Matrix4f().rotation(camera.rotation().conjugate(new Quaternionf()));
                // Only three level stages are posted here, unlike NeoForge, which posts one for
                // each stage it draws, such as the sky, solid blocks, entities, particles and
                // weather.
                NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_CUTOUT_BLOCKS, timer, camera, view));
                if (mc.hitResult instanceof BlockHitResult && mc.hitResult.getType() == HitResult.Type.BLOCK) {
                    NeoForge.EVENT_BUS.post(new RenderHighlightEvent.Block());
                }
                renderEntities(camera, view, partial, buffers);
                NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS, timer, camera, view));
                mc.particleEngine.render(buffers, camera, partial);
                NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_LEVEL, timer, camera, view));
                NeoForge.EVENT_BUS.post(new RenderHandEvent());
                if (!mc.options.hideGui) {
                    for (RegisterGuiLayersEvent.Entry layer : layers) layer.layer().render(g, timer);
                }
            }
            // The overlay draws the screen beneath it itself once it fades.
            if (mc.getOverlay() != null) mc.getOverlay().render(g, mouseX, mouseY, partial);
            else if (mc.screen != null) mc.screen.render(g, mouseX, mouseY, partial);
            buffers.endBatch();
            NeoForge.EVENT_BUS.post(new RenderFrameEvent.Post(timer));
        } catch (RuntimeException e) {
            report("frame", e);
        }
        lastGui = g;
        lastDrawn = new LinkedHashMap<>(RenderSystem.standinDrawn());
        lastChains = new ArrayList<>(PostChain.STANDIN_PROCESSED);
    }

    private void renderEntities(Camera camera, Matrix4f view, float partial, MultiBufferSource.BufferSource buffers) {
        Vec3 cam = camera.getPosition();
        PoseStack pose = new PoseStack();
        pose.mulPose(view);
        for (Entity e : mc.level.entitiesForRendering()) {
            // The local player is skipped whatever the camera type, unlike the game, which draws
            // it in third-person view.
            if (e == mc.player) continue; // first person: the own body is not drawn
            Vec3 at = e.getPosition(partial);
            mc.getEntityRenderDispatcher().render(e, at.x - cam.x, at.y - cam.y, at.z - cam.z, e.getViewYRot(partial), partial,
                    pose, buffers, LevelRenderer.getLightColor(mc.level, e.blockPosition()));
        }
        buffers.endBatch();
    }

    /** Prints a failure once, not every frame. */
    private void report(String where, RuntimeException e) {
        String msg = where + ": " + e;
        if (!msg.equals(lastError)) {
            System.out.println("[client] " + msg + (e.getStackTrace().length > 0 ? " at " + e.getStackTrace()[0] : ""));
        }
        lastError = msg;
    }

    // --- lines ---

    /** key, click, esc, scroll, turn and hud. */
    public void exec(String[] w) {
        switch (w[0]) {
            case "key" -> key(w[1]);
            case "click" -> {
                mouseX = Integer.parseInt(w[1]);
                mouseY = Integer.parseInt(w[2]);
                // Only mouseClicked is sent, always with button 0, and no mouseReleased follows,
                // unlike the game's mouse handler, which sends one when the button goes up.
                boolean used = mc.screen != null && mc.screen.mouseClicked(mouseX, mouseY, 0);
                System.out.println("[click] " + mouseX + "," + mouseY + (used ? " used" : " nothing there"));
                frame();
            }
            case "scroll" -> {
                boolean used = mc.screen != null && mc.screen.mouseScrolled(mouseX, mouseY, 0, Double.parseDouble(w[1]));
                System.out.println("[scroll] " + w[1] + (used ? " used" : " nothing there"));
                frame();
            }
            case "turn" -> turn(Double.parseDouble(w[1]), Double.parseDouble(w[2]));
            case "esc" -> {
                if (mc.screen != null) mc.screen.keyPressed(GLFW.GLFW_KEY_ESCAPE, 0, 0);
                System.out.println("[esc] screen " + screenName());
                frame();
            }
            default -> hud();
        }
    }

    /**
     * A mapping by name, or a single letter or digit key; an open screen gets the key first, as the
     * keyboard handler does, else a mapping counts a press that the next tick consumes.
     */
    private void key(String name) {
        KeyMapping mapping = KeyMapping.standinByName(name);
        int code = mapping != null ? mapping.standinKey() : name.length() == 1 ? Character.toUpperCase(name.charAt(0)) : -1;
        if (code < 0) throw new IllegalArgumentException("no key " + name);
        if (mc.screen != null && mc.screen.keyPressed(code, 0, 0)) {
            System.out.println("[key] " + name + " -> screen, now " + screenName());
            frame();
            return;
        }
        if (mapping == null) {
            for (KeyMapping k : KeyMapping.standinAll().values()) if (k.standinKey() == code) mapping = k;
        }
        if (mapping != null) mapping.standinClick();
        System.out.println("[key] " + name + (mapping != null ? " pressed" : " unbound"));
    }

    /** A mouse movement, turned as the game's mouse handler does: the event's sensitivity s, (s*0.6+0.2)^3*8, Entity.turn's 0.15. */
    private void turn(double dx, double dy) {
        double s = NeoForge.EVENT_BUS.post(new CalculatePlayerTurnEvent(mc.options.sensitivity().get())).getMouseSensitivity() * 0.6 + 0.2;
        double f = s * s * s * 8.0 * 0.15;
        LocalPlayer p = mc.player;
        p.setYRot(p.getYRot() + (float) (dx * f));
        p.setXRot(Math.max(-90.0F, Math.min(90.0F, p.getXRot() + (float) (dy * f))));
        System.out.println(String.format(java.util.Locale.ROOT, "[turn] yaw %.1f pitch %.1f", p.getYRot(), p.getXRot()));
    }

    private String screenName() {
        return mc.screen == null ? "none" : mc.screen.getClass().getSimpleName();
    }

    /** What the last frame showed. */
    private void hud() {
        System.out.println("[hud] screen " + screenName() + (mc.getOverlay() != null ? ", overlay " + mc.getOverlay().getClass().getSimpleName() : ""));
        if (lastGui != null) {
            for (String t : lastGui.standinText) System.out.println("[hud] text " + t);
            for (String b : lastGui.standinBlits) System.out.println("[hud] blit " + b);
        }
        lastDrawn.forEach((k, n) -> System.out.println("[hud] drawn " + k + " " + n + " vertices"));
        HitResult hit = mc.hitResult;
        String target = hit == null || hit.getType() == HitResult.Type.MISS ? "none"
                : mc.crosshairPickEntity != null ? "entity #" + mc.crosshairPickEntity.getId() + " " + mc.crosshairPickEntity.getType().standinName()
                : hit instanceof EntityHitResult eh ? "entity #" + eh.getEntity().getId()
                : "block " + Launcher.str(((BlockHitResult) hit).getBlockPos()) + " " + ((BlockHitResult) hit).getDirection()
                + " " + mc.level.getBlockState(((BlockHitResult) hit).getBlockPos());
        System.out.println("[hud] target " + target);
        System.out.println("[hud] camera " + lastCamera);
        for (PostChain chain : lastChains) {
            StringBuilder sb = new StringBuilder("[hud] post " + chain.getName());
            for (PostPass pass : chain.standinPasses()) {
                sb.append(" | ").append(pass.getName());
                pass.getEffect().standinUniforms().forEach((n, u) -> sb.append(' ').append(u));
            }
            System.out.println(sb);
        }
        for (var s : mc.getSoundManager().standinPlaying()) System.out.println("[hud] sound " + s);
        ClientEffects.hud();
        Map<String, Integer> alive = new LinkedHashMap<>();
        for (Particle p : mc.particleEngine.standinParticles()) alive.merge(p.getClass().getSimpleName(), 1, Integer::sum);
        alive.forEach((k, n) -> System.out.println("[hud] particles " + k + " x " + n));
        if (mc.standinMusic != null) System.out.println("[hud] music " + mc.standinMusic.getEvent().value().getLocation());
    }
}
