package com.sytevia.catmod.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.sytevia.catmod.CatSounds;
import com.sytevia.catmod.entity.GiftCat;
import com.sytevia.catmod.house.CatHouse;
import com.sytevia.catmod.house.Rps;
import com.sytevia.catmod.house.StalkerCat;
import com.sytevia.catmod.quest.HouseQuest;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

/**
 * Client side of the cat house: the RPS beating effects, the floor map, the ending sequence
 * and the house's looping sounds.
 */
@EventBusSubscriber(modid = "catmod", value = Dist.CLIENT)
public final class HouseHud {

    private static final int CELL = 3;
    private static final int MARGIN = 10, TOP = 36;
    private static final ResourceLocation CAT_ICON =
            ResourceLocation.fromNamespaceAndPath("catmod", "textures/gui/cat_icon.png");

    @SubscribeEvent(priority = EventPriority.LOWEST)
    static void register(RegisterGuiLayersEvent event) {
        // Drawn above all other layers so the ending and beating overlays cover the vanilla HUD.
        event.registerAboveAll(ResourceLocation.fromNamespaceAndPath("catmod", "house"),
                HouseHud::render);
    }

    @SubscribeEvent
    static void onTick(ClientTickEvent.Pre event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return;
        // a new beat plays the cut sound once
        if (Rps.Client.beatFrom != lastBeat) {
            // The sound plays once per distinct beatFrom, not once per tick of the beating.
            lastBeat = Rps.Client.beatFrom;
            mc.getSoundManager().play(net.minecraft.client.resources.sounds.SimpleSoundInstance
                    .forUI(CatSounds.RPS_CUT.get(), 1f, 1f));
        }
        // a new round opens the RPS screen
        if (Rps.Client.round != Rps.Client.openedRound) {
            Rps.Client.openedRound = Rps.Client.round;
            mc.setScreen(new RpsScreen());
        }
        sounds(mc);
        endSounds(mc);
        // no sprinting inside the house
        if (CatHouse.isHouse(mc.level)) {
            // The key state is cleared as well, so a held sprint key does not re-enable sprinting.
            mc.options.keySprint.setDown(false);
            if (mc.player.isSprinting()) mc.player.setSprinting(false);
        }
    }

    // sprint can be set again during the tick, so it is cleared once more after it
    @SubscribeEvent
    static void onTickPost(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return;
        if (CatHouse.isHouse(mc.level) && mc.player.isSprinting()) mc.player.setSprinting(false);
    }

    private static boolean beating() {
        return net.minecraft.Util.getMillis() < Rps.Client.beatUntil;
    }

    // no movement at all while the beating lasts
    @SubscribeEvent
    static void onInput(net.neoforged.neoforge.client.event.MovementInputUpdateEvent event) {
        // Every impulse and key flag is zeroed, so the player cannot walk, sneak or jump until
        // beatUntil passes.
        if (!beating()) return;
        net.minecraft.client.player.Input in = event.getInput();
        in.leftImpulse = 0f;
        in.forwardImpulse = 0f;
        in.shiftKeyDown = false;
        in.jumping = false;
        in.right = in.left = in.down = in.up = false;
    }

    @SubscribeEvent
    static void onCamera(ViewportEvent.ComputeCameraAngles event) {
        if (!beating()) return;
        long t = net.minecraft.Util.getMillis() - Rps.Client.beatFrom;
        // per-hit shake that decays over each 450 ms hit; direction picked from the hit index
        float k = 1f - (t % 450) / 450f;
        int hit = (int) (t / 450);
        // Gives -1, 0 or 1 from the hit index, since 7919 % 3 == 2. Hit 0 gives -1, hit 1 gives 1
        // and hit 2 gives 0, so successive hits lean different ways.
        float dir = hit * 7919 % 3 - 1;
        event.setRoll(event.getRoll() + 18f * dir * k * k);
        event.setYaw(event.getYaw() + 9f * dir * k * k);
        event.setPitch(event.getPitch() + 6f * k * k);
    }

    @SubscribeEvent
    static void onLeave(net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent.LoggingOut event) {
        Rps.Client.beatFrom = 0L;
        lastBeat = 0L; // so the reset beatFrom isn't taken for a new beat on rejoining
        Rps.Client.beatUntil = 0L; // ends any beating still in progress
        // Marks the current round as already opened, so a leftover round does not open RpsScreen
        // after leaving.
        Rps.Client.openedRound = Rps.Client.round;
    }

    private static long lastBeat;

    private static void render(GuiGraphics g, DeltaTracker delta) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return;
        long now = net.minecraft.Util.getMillis();
        // the ending is drawn over everything else
        if (Rps.Client.endAt > 0 && now < Rps.Client.endAt + END_TOTAL) {
            renderEnd(g, now - Rps.Client.endAt);
            return;
        }
        // the beating and its 2.5 s fade-out come before the map
        if (now >= Rps.Client.beatUntil + 2500 || Rps.Client.beatUntil <= 0L) {
            if (!CatHouse.isHouse(mc.level) || mc.options.hideGui) return;
            renderMap(g, mc, delta.getGameTimeDeltaPartialTick(false));
            return;
        }
        renderBeating(g, now);
    }

    // ============================================================ the ending
    // White flash, black, the party with the title, then a slow fade back to the world.

    private static final int END_WHITE = 1000, END_TO_BLACK = 1300, END_TEXT = 9000;
    private static final long END_WAKE = 2600;

    private static void renderEnd(GuiGraphics g, long t) {
        int w = g.guiWidth(), h = g.guiHeight();
        // white fades in quickly, then the screen goes black
        if (t < END_WHITE) {
            int a = (int) (net.minecraft.util.Mth.clamp(t / 200f, 0f, 1f) * 255);
            g.fill(0, 0, w, h, (a << 24) | 0xFFFFFF);
            return;
        }
        t -= END_WHITE;
        if (t < END_TO_BLACK) { g.fill(0, 0, w, h, 0xFF000000); return; }
        t -= END_TO_BLACK;
        if (t < END_TEXT) {
            g.fill(0, 0, w, h, 0xFF000000);
            // Fades in over the first 700 ms and out over the last 900 ms of the text phase. The
            // smaller of the two ramps wins.
            float a = net.minecraft.util.Mth.clamp(Math.min(t / 700f, (END_TEXT - t) / 900f), 0f, 1f);
            if (a > 0.02f) party(g, w, h, t, a);
            return;
        }
        t -= END_TEXT;
        // the black fades out
        float a = 1f - t / (float) END_WAKE;
        g.fill(0, 0, w, h, (int) (net.minecraft.util.Mth.clamp(a * a, 0f, 1f) * 255) << 24);
    }

    private static final int[] PARTY =
            { 0xFFFF3B3B, 0xFFFF9F1C, 0xFFFFE53B, 0xFF4CE05A, 0xFF3BC8FF, 0xFF8B5CFF, 0xFFFF5CC8 };

    // party hats and falling confetti behind the title
    private static void party(GuiGraphics g, int w, int h, long t, float a) {
        // t here is measured from the start of the text phase, as END_BLOOD is. From that point
        // the hats and confetti stop.
        if (t >= END_BLOOD) { title(g, w, h, t, a); return; } // from the blood point on only the title is drawn
        int alpha = (int) (a * 255) << 24;
        float sec = t / 1000f;
        // swaying party hats along the top
        int flags = Math.max(8, w / 22);
        for (int i = 0; i < flags; i++) {
            float cx = w * (i + .5f) / flags;
            float base = 10 + 8 * (float) Math.sin(Math.PI * (i + .5) / flags);
            float rise = 2 * (float) Math.sin(sec * 3 + i);
            int col = PARTY[i % PARTY.length] & 0xFFFFFF | alpha;
            int ht = 9;
            for (int r = 0; r < ht; r++) {
                int half = (ht - r) / 2 + 1;
                int x0 = (int) (cx + rise * r / ht);
                g.fill(x0 - half, (int) base + r, x0 + half, (int) base + r + 1, col);
            }
        }
        // a thin line along the top
        g.fill(0, 9, w, 10, 0xFFFFFF | ((int) (a * 0x60) << 24));
        // The fixed seed gives every frame the same 140 pieces. Only their time-driven positions
        // change, so the confetti moves smoothly.
        RandomSource rnd = RandomSource.create(1234);
        for (int i = 0; i < 140; i++) {
            float fall = 40 + rnd.nextFloat() * 70;
            float x0 = rnd.nextFloat() * w;
            float phase = rnd.nextFloat() * 6.28f;
            // Wraps over h + 40 and shifts up by 20, so pieces enter above the screen and leave
            // below it.
            float y = ((rnd.nextFloat() * (h + 40) + sec * fall) % (h + 40)) - 20;
            float x = x0 + 12 * (float) Math.sin(sec * 2.5 + phase);
            int len = Math.abs((int) (3 * Math.sin(sec * 9 + phase))) + 1; // flutter width
            int col = PARTY[i % PARTY.length] & 0xFFFFFF | alpha;
            g.fill((int) x, (int) y, (int) x + len, (int) y + 4, col);
        }
        title(g, w, h, t, a);
    }

    // the title art, plain and bloodied, with their texture sizes
    private static final ResourceLocation END_TITLE =
            ResourceLocation.fromNamespaceAndPath("catmod", "textures/gui/the_end.png");
    private static final ResourceLocation END_BLOOD_TITLE =
            ResourceLocation.fromNamespaceAndPath("catmod", "textures/gui/the_end_blood.png");
    private static final int TITLE_W = 1024, TITLE_H = 501;
    private static final int BLOOD_W = 1024, BLOOD_H = 525;

    private static final long END_GLITCH = 5600, END_BLOOD = 6900;
    private static long endSounded;
    private static net.minecraft.client.resources.sounds.SoundInstance fanfare;
    private static int endStep; // 0 none, 1 kick, 2 fanfare, 3 pops, 4 static, 5 dark

    /**
     * 1000 + 1300 + 9000 + 2600 = 13900 ms from endAt until the ending stops being drawn.
     */
    private static final long END_TOTAL = END_WHITE + END_TO_BLACK + END_TEXT + END_WAKE;

    // the ending's sounds, each step played once per ending
    private static void endSounds(Minecraft mc) {
        if (Rps.Client.endAt == 0L) return;
        // A different endAt means a new ending, so the step counter restarts and every sound can
        // play again.
        if (Rps.Client.endAt != endSounded) { endSounded = Rps.Client.endAt; endStep = 0; }
        long t = net.minecraft.Util.getMillis() - Rps.Client.endAt;
        if (endStep == 0 && t >= END_WHITE) {
            endStep = 1;
            mc.getSoundManager().play(net.minecraft.client.resources.sounds.SimpleSoundInstance
                    .forUI(CatSounds.END_KICK.get(), 1f, 1f));
        }
        // Runs only after step 2, which is set further down. The pops therefore never fire in the
        // same tick the fanfare starts.
        if (endStep == 2 && t >= 2650) {
            endStep = 3;
            mc.getSoundManager().play(net.minecraft.client.resources.sounds.SimpleSoundInstance
                    .forUI(CatSounds.POP.get(), 1.15f, 0.8f));
            mc.getSoundManager().play(net.minecraft.client.resources.sounds.SimpleSoundInstance
                    .forUI(CatSounds.CHIME.get(), 1f, 0.6f));
        }
        // Time since the text phase began, the same clock that title() compares with END_GLITCH
        // and END_BLOOD.
        long text = t - END_WHITE - END_TO_BLACK;
        // the glitch cuts the fanfare off with static
        if (endStep == 3 && text >= END_GLITCH) {
            endStep = 4;
            // fanfare stays null if this ending never reached step 2.
            if (fanfare != null) mc.getSoundManager().stop(fanfare);
            mc.getSoundManager().play(net.minecraft.client.resources.sounds.SimpleSoundInstance
                    .forUI(CatSounds.RPS_STATIC.get(), 1f, 1f));
            mc.getSoundManager().play(net.minecraft.client.resources.sounds.SimpleSoundInstance
                    .forUI(CatSounds.TURN_NOISE.get(), 1f, 0.7f));
        }
        if (endStep == 4 && text >= END_BLOOD) {
            endStep = 5;
            mc.getSoundManager().play(net.minecraft.client.resources.sounds.SimpleSoundInstance
                    .forUI(CatSounds.END_DARK.get(), 1f, 1f));
            mc.getSoundManager().play(net.minecraft.client.resources.sounds.SimpleSoundInstance
                    .forUI(CatSounds.LAUGH_DARK.get(), 0.8f, 0.8f));
        }
        // Placed last so that step 1 and step 2 can both advance in one late tick without skipping
        // the checks above.
        if (endStep == 1 && t >= END_WHITE + END_TO_BLACK) {
            endStep = 2;
            mc.getSoundManager().play(fanfare = net.minecraft.client.resources.sounds.SimpleSoundInstance
                    .forUI(CatSounds.END_FANFARE.get(), 1f, 1f));
            mc.getSoundManager().play(net.minecraft.client.resources.sounds.SimpleSoundInstance
                    .forUI(CatSounds.POP.get(), 1f, 0.9f));
        }
    }

    private static void title(GuiGraphics g, int w, int h, long t, float a) {
        float sec = t / 1000f;
        // Seeding from t / 60 keeps the flicker and strip offsets steady within each 60 ms window
        // instead of changing every frame.
        RandomSource rnd = RandomSource.create(t / 60); // glitch re-rolls every 60 ms
        // between the glitch and blood points the title is split into shifted colour copies
        boolean glitch = t >= END_GLITCH && t < END_BLOOD;
        // during the glitch the bloodied art flickers in; after it, it stays
        boolean blood = t >= END_BLOOD || (glitch && rnd.nextInt(3) > 0);
        ResourceLocation tex = blood ? END_BLOOD_TITLE : END_TITLE;
        int tw = blood ? BLOOD_W : TITLE_W, th = blood ? BLOOD_H : TITLE_H;
        // pop in over the first half second, then bounce while the title is clean
        float pop = t < 500 ? 0.6f + 0.4f * (float) Math.sin(t / 500f * Math.PI / 2) * 1.08f : 1f;
        float bounce = blood ? 1f : 1f + 0.035f * (float) Math.sin(sec * 5);
        // The title spans 70% of the screen width, and its height keeps the texture's aspect
        // ratio. For w = 400, dw = 280 and dh ≈ 280 × 501 / 1024 ≈ 137.
        float dw = w * 0.7f * pop * bounce, dh = dw * th / tw;
        float x = (w - dw) / 2f;
        float y = (h - dh) / 2f - (blood ? 0f : 6f * (float) Math.abs(Math.sin(sec * 5)));
        // Once the title has settled bloodied, it jitters by up to ±2 pixels every 60 ms.
        if (blood && !glitch) { x += rnd.nextInt(5) - 2; y += rnd.nextInt(5) - 2; }
        RenderSystem.enableBlend();
        if (glitch) {
            g.setColor(1f, 0f, 0f, .55f * a);
            g.blit(tex, (int) x - 6, (int) y, (int) dw, (int) dh, 0, 0, tw, th, tw, th);
            g.setColor(0f, 1f, 1f, .55f * a);
            g.blit(tex, (int) x + 6, (int) y, (int) dw, (int) dh, 0, 0, tw, th, tw, th);
            g.setColor(1f, 1f, 1f, a);
            int strips = 12; // horizontal strips, some shifted sideways at random
            for (int i = 0; i < strips; i++) {
                int sy = (int) (dh * i / strips);
                int sh = (int) (dh / strips) + 1;
                int off = rnd.nextInt(4) == 0 ? rnd.nextInt(60) - 30 : 0;
                // Each strip samples a 1/strips slice of the texture, so shifted strips still line
                // up vertically with the full copy.
                g.blit(tex, (int) x + off, (int) y + sy, (int) dw, sh, 0,
                        th * (float) i / strips, tw, th / strips + 1, tw, th);
            }
        } else {
            g.setColor(1f, 1f, 1f, a);
            g.blit(tex, (int) x, (int) y, (int) dw, (int) dh, 0, 0, tw, th, tw, th);
        }
        // The shader colour is shared state, so it is reset here to keep later GUI draws from
        // coming out tinted.
        g.setColor(1f, 1f, 1f, 1f);
    }

    // red pulses with each hit, darkening to black over the last second, then fading back
    private static void renderBeating(GuiGraphics g, long now) {
        int w = g.guiWidth(), h = g.guiHeight();
        if (now < Rps.Client.beatUntil) {
            long t = now - Rps.Client.beatFrom;
            float k = 1f - (t % 450) / 450f; // per-hit envelope
            // Alpha swings between 0.06 and 0.38 of full with each hit, so about 96 at the start
            // of a hit.
            int red = (int) (net.minecraft.util.Mth.clamp(0.06f + 0.32f * k * k, 0f, 1f) * 255);
            g.fill(0, 0, w, h, (red << 24) | 0x700000);
            float black = net.minecraft.util.Mth.clamp(
                    1f - (Rps.Client.beatUntil - now) / 1000f, 0f, 1f);
            if (black > 0f) g.fill(0, 0, w, h, (int) (black * 255) << 24);
        } else {
            // Squared fade, so the screen stays dark for a while before clearing.
            float a = 1f - (now - Rps.Client.beatUntil) / 2500f;
            g.fill(0, 0, w, h, (int) (net.minecraft.util.Mth.clamp(a * a, 0f, 1f) * 255) << 24);
        }
    }

    // ============================================================ the floor map
    // Drawn from CatHouse's floor grid, CELL pixels per block.

    private static void renderMap(GuiGraphics g, Minecraft mc, float partialTick) {
        Vec3 me = mc.player.getPosition(partialTick);
        // The same 0.1 offset is used for the cats below, so the player and the cats are assigned
        // to floors alike.
        int floor = CatHouse.floorAt(me.y + 0.1);
        String[] grid = CatHouse.floor(floor);
        // The grid is read as 15 rows of at least 23 characters, giving a 69 by 45 pixel map.
        int mw = 23 * CELL, mh = 15 * CELL;
        int x0 = g.guiWidth() - MARGIN - mw;
        int y0 = TOP;
        // The panel extends 13 pixels below the map to make room for the floor label.
        g.fill(x0 - 3, y0 - 3, x0 + mw + 3, y0 + mh + 13, 0xC0080000);
        g.fill(x0 - 3, y0 - 3, x0 + mw + 3, y0 - 2, 0x90701010);

        for (int z = 0; z < 15; z++) {
            for (int x = 0; x < 23; x++) {
                int c = switch (grid[z].charAt(x)) {
                    case '#', 'W' -> 0xFF1A0E08;
                    case 'D', 'h', 'r', 'y', '.' -> 0xFFB8682C;
                    case 'S' -> 0xFFE0C090;
                    case 'E' -> 0xFF8A1010;
                    case 'O' -> 0xFF000000;
                    default -> 0xFF7A4420;
                };
                g.fill(x0 + x * CELL, y0 + z * CELL, x0 + x * CELL + CELL, y0 + z * CELL + CELL, c);
            }
        }
        g.drawString(mc.font, floor == 0 ? "1F" : "2F", x0, y0 + mh + 3, 0xFF8A8484, false);

        // stalker cats; ones on the other floor are smaller and faded
        for (Entity e : mc.level.entitiesForRendering()) {
            if (!(e instanceof StalkerCat cat) || cat.hidden()) continue;
            Vec3 p = e.getPosition(partialTick);
            boolean same = CatHouse.floorAt(p.y + 0.1) == floor;
            int px = x0 + (int) Math.round((p.x - CatHouse.ORIGIN.getX()) * CELL);
            int pz = y0 + (int) Math.round((p.z - CatHouse.ORIGIN.getZ()) * CELL);
            // Cats on the other floor use a 7 pixel icon instead of 9, and are drawn at 45% alpha
            // below.
            int s = same ? 9 : 7;
            boolean hunting = cat.state() == StalkerCat.CHASE || cat.state() == StalkerCat.FETCH;
            // Hunting cats blink a red frame every 250 ms.
            if (hunting && net.minecraft.Util.getMillis() / 250 % 2 == 0) {
                g.fill(px - s / 2 - 1, pz - s / 2 - 1, px + s / 2 + 2, pz + s / 2 + 2, 0xFFFF2020);
            }
            if (!same) g.setColor(1f, 1f, 1f, 0.45f);
            RenderSystem.enableBlend();
            g.blit(CAT_ICON, px - s / 2, pz - s / 2, s, s, 0, 0, 32, 32, 32, 32);
            g.setColor(1f, 1f, 1f, 1f);
        }

        dot(g, x0, y0, me.x, me.z, 2, 0xFFFFFFFF);
        double yaw = Math.toRadians(mc.player.getViewYRot(partialTick));
        // This is the point 1.2 blocks ahead along the view yaw, using the game's convention that
        // forward is (-sin, cos). It shows which way the player faces.
        dot(g, x0, y0, me.x - Math.sin(yaw) * 1.2, me.z + Math.cos(yaw) * 1.2, 1, 0xFFFFFFFF);
    }

    private static void dot(GuiGraphics g, int x0, int y0, double wx, double wz, int r, int colour) {
        int px = x0 + (int) Math.round((wx - CatHouse.ORIGIN.getX()) * CELL);
        int pz = y0 + (int) Math.round((wz - CatHouse.ORIGIN.getZ()) * CELL);
        g.fill(px - r, pz - r, px + r, pz + r, colour);
    }

    // ============================================================ sounds
    // Looping sounds that fade with their own condition and are restarted once stopped.

    private static Loop ambience, giftMusic;

    private static void sounds(Minecraft mc) {
        boolean house = CatHouse.isHouse(mc.level);
        // The loop stops itself once faded out, so it is recreated whenever the condition holds
        // and no instance is active.
        if (house && (ambience == null || !mc.getSoundManager().isActive(ambience))) {
            mc.getSoundManager().play(ambience = new Loop(CatSounds.HOUSE_AMBIENCE.get(), 0.7f,
                    () -> CatHouse.isHouse(mc.level) && !beating()));
        }

        // gift music while a gift cat in phase 0 or 1 is within 40 blocks
        boolean party = !mc.level.getEntitiesOfClass(GiftCat.class,
                mc.player.getBoundingBox().inflate(40.0),
                gift -> gift.phase() == GiftCat.GIFT || gift.phase() == GiftCat.WAIT_HIT).isEmpty();
        if (party && (giftMusic == null || !mc.getSoundManager().isActive(giftMusic))) {
            mc.getSoundManager().play(giftMusic = new Loop(CatSounds.GIFT_MUSIC.get(), 0.35f,
                    () -> mc.level != null && mc.player != null && !mc.level.getEntitiesOfClass(GiftCat.class,
                            mc.player.getBoundingBox().inflate(40.0),
                            gift -> gift.phase() == GiftCat.GIFT || gift.phase() == GiftCat.WAIT_HIT).isEmpty()));
        }

        // positional hum at the window while the quest is at stage 16
        boolean window = house && HouseQuest.Client.stage == HouseQuest.FINAL_GAME;
        // A new instance is positioned each time, so the hum always sits at the current window box
        // centre.
        if (window && (windowHum == null || !mc.getSoundManager().isActive(windowHum))) {
            Vec3 c = CatHouse.windowBox().getCenter();
            windowHum = new Loop(CatSounds.WINDOW_HUM.get(), 2.5f,
                    () -> CatHouse.isHouse(mc.level) && HouseQuest.Client.stage == HouseQuest.FINAL_GAME);
            // Switches this loop from listener-relative to a fixed world position with linear
            // attenuation.
            windowHum.at(c.x, c.y, c.z);
            mc.getSoundManager().play(windowHum);
        }

        // noise while a stalker cat is hunting nearby
        if (house && hunting(mc) && (chaseNoise == null || !mc.getSoundManager().isActive(chaseNoise))) {
            mc.getSoundManager().play(chaseNoise = new Loop(CatSounds.TURN_NOISE.get(), 0.5f,
                    () -> mc.level != null && CatHouse.isHouse(mc.level) && hunting(mc)));
        }

        // On average once every 3000 ticks inside the house.
        if (house && mc.level.random.nextInt(3000) == 0) {
            mc.getSoundManager().play(net.minecraft.client.resources.sounds.SimpleSoundInstance
                    .forUI(CatSounds.PHONE.get(), 1f, 0.35f));
        }
    }

    private static Loop windowHum, chaseNoise;

    private static boolean hunting(Minecraft mc) {
        if (mc.player == null || mc.level == null) return false;
        // a stalker cat within 48 blocks in state 1, 3 or 11
        return !mc.level.getEntitiesOfClass(StalkerCat.class, mc.player.getBoundingBox().inflate(48.0),
                c -> {
                    int s = c.state();
                    return s == StalkerCat.CHASE || s == StalkerCat.FETCH || s == StalkerCat.FINAL_SEEK;
                }).isEmpty();
    }

    /** Looping sound that fades in while its condition holds and stops once it has faded out. */
    private static class Loop extends net.minecraft.client.resources.sounds.AbstractTickableSoundInstance {
        private final float max;
        private final java.util.function.BooleanSupplier on;
        private float fade;

        Loop(SoundEvent sound, float max, java.util.function.BooleanSupplier on) {
            // Starts at near-zero volume and fades in through tick(). canStartSilent lets the
            // sound manager start it anyway.
            super(sound, SoundSource.AMBIENT, RandomSource.create());
            this.max = max;
            this.on = on;
            this.looping = true;
            this.delay = 0;
            this.relative = true;
            this.attenuation = net.minecraft.client.resources.sounds.SoundInstance.Attenuation.NONE;
            this.volume = 0.01f;
        }

        @Override
        public void tick() {
            boolean playing = on.getAsBoolean();
            // At 0.03 per tick it takes about 34 ticks to reach full volume, and at -0.05 per tick
            // it takes 20 ticks to fade out.
            fade = net.minecraft.util.Mth.clamp(fade + (playing ? 0.03f : -0.05f), 0f, 1f);
            // Stops only when the condition is off and the fade has reached zero, so a condition
            // that returns mid-fade resumes the same instance.
            if (!playing && fade <= 0f) { stop(); return; }
            volume = Math.max(0.01f, fade * max); // kept above zero
        }

        void at(double x, double y, double z) {
            this.x = x; this.y = y; this.z = z;
            relative = false;
            attenuation = net.minecraft.client.resources.sounds.SoundInstance.Attenuation.LINEAR;
        }

        @Override
        public boolean canStartSilent() { return true; }
    }

    private HouseHud() {}
}
