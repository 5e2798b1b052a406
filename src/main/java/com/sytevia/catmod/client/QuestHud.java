/*
 * Draws a top-right quest tracker as a GUI layer, reading the stage and its change time from
 * HouseQuest.Client and the build counts from BlueprintRenderer on every frame. Each render first
 * compares the stage with lastStage to play a one-off sound cue. It then either returns, hands
 * guest-style stages to renderGuests, or lays out the house tracker box with its icon, header,
 * title, wrapped body, optional bar and key hint. Both trackers ease in from the right, measured
 * from the stage change, and completion stages slide back out after a hold. While the quest is
 * glitching, clock-seeded random sources drive jitter, swapped or scrambled text and a random bar
 * fill.
 */
package com.sytevia.catmod.client;

import com.sytevia.catmod.CatMod;
import com.sytevia.catmod.CatSounds;
import com.sytevia.catmod.quest.HousePlan;
import com.sytevia.catmod.quest.HouseQuest;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.TooltipRenderUtil;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;

/**
 * In-game quest tracker in the top-right corner: item icon in a tooltip box, slides in and out.
 * For the house stage it also draws a progress bar off {@link BlueprintRenderer}'s live counts.
 */
@EventBusSubscriber(modid = "catmod", value = Dist.CLIENT)
public final class QuestHud {
    /**
     * Vanilla experience bar sprites are reused for the build bar, and the progress sprite is
     * cropped to the filled width.
     */
    private static final ResourceLocation BAR_BG = ResourceLocation.withDefaultNamespace("hud/experience_bar_background");
    private static final ResourceLocation BAR = ResourceLocation.withDefaultNamespace("hud/experience_bar_progress");
    private static final int BAR_W = 182;
    /**
     * The content width equals the bar width, so body text wraps to the bar's 182 pixels.
     */
    private static final int INNER_W = BAR_W;
    private static final int MARGIN = 10;
    private static final int YELLOW = 0xFFFFFF55;
    private static final int GOLD = 0xFFFFAA00;
    private static final int WHITE = 0xFFFFFFFF;
    private static final int GRAY = 0xFFAAAAAA;
    private static final int DARK = 0xFF777777;
    /**
     * Both values are in seconds: SLIDE is the house tracker's ease-in and ease-out length, and
     * DONE_SHOW is how long a completion banner holds before sliding out.
     */
    private static final float SLIDE = 0.5f;
    private static final float DONE_SHOW = 6f;

    /**
     * Holds the stage seen on the previous frame. It starts at -1, so the first frame records the
     * current stage silently instead of playing a cue.
     */
    private static int lastStage = -1;
    /** Number of "quest.catmod.glitch.N" lines. */
    private static final int GLITCH_LINES = 5;

    @SubscribeEvent
    static void register(RegisterGuiLayersEvent event) {
        // Registered above all other GUI layers, so the tracker draws over the vanilla HUD.
        event.registerAboveAll(ResourceLocation.fromNamespaceAndPath("catmod", "quest"), QuestHud::render);
    }

    private static void render(GuiGraphics g, DeltaTracker delta) {
        Minecraft mc = Minecraft.getInstance();
        int stage = HouseQuest.Client.stage;
        if (stage != lastStage) {
            // a toast ping for a new quest, the breath for the wait stage, low cave ambience for guest steps and stage 6
            // every guest-line step counts as one quest, so only the first one pings
            boolean sameQuest = HouseQuest.Client.guestsStep(lastStage) && HouseQuest.Client.guestsStep(stage);
            // A sound plays only on a real change into a shown stage. The first frame and a move
            // between two guest-line steps stay silent.
            if (lastStage != -1 && shown(stage) && !sameQuest) {
                boolean scary = HouseQuest.Client.guestsStep(stage) || stage == HouseQuest.GUESTS_DONE;
                mc.getSoundManager().play(stage == HouseQuest.HS_WAIT
                        ? SimpleSoundInstance.forUI(CatSounds.WAIT_BREATH.get(), 1f, 1f)
                        : scary
                        ? SimpleSoundInstance.forUI(SoundEvents.AMBIENT_CAVE.value(), 0.8f, 0.6f)
                        : SimpleSoundInstance.forUI(SoundEvents.UI_TOAST_IN, 1f));
            }
            // Updated even when the tracker is hidden, so a hidden stage still resets the
            // comparison.
            lastStage = stage;
        }
        if (mc.options.hideGui || !shown(stage)) {
            // hidden with the GUI and on stages without a tracker
            return;
        }
        // Seconds since the stage changed; this drives the slide, the blinking header and the
        // completion timeout.
        float t = (Util.getMillis() - HouseQuest.Client.stageChangedAt) / 1000f;
        boolean done = stage == HouseQuest.DONE || stage == HouseQuest.GUESTS_DONE;
        boolean house = stage == HouseQuest.ACTIVE || stage == HouseQuest.DONE;
        // A completion banner disappears once hold plus slide-out have elapsed, which is 6.5 s
        // after the change.
        if (done && t > DONE_SHOW + SLIDE) {
            return;
        }
        if (!house) {
            Font font = mc.font;
            renderGuests(g, font, stage, t, done);
            return;
        }
        Font font = mc.font;
        boolean bar = stage == HouseQuest.ACTIVE && HouseQuest.Client.placed;
        boolean keyHint = stage == HouseQuest.ACTIVE;
        List<FormattedCharSequence> body = font.split(HouseQuest.Client.glitching() ? glitchBody() : bodyText(stage), INNER_W);
        // The height adds 20 for the header and title rows, 10 per wrapped body line, 8 for the
        // bar and 10 for the key hint. For example, two body lines with a bar and a hint give
        // 20+20+8+10 = 58.
        int h = 20 + body.size() * 10 + (bar ? 8 : 0) + (keyHint ? 10 : 0);

        // The linear factor rises from 0 to 1 over SLIDE seconds, or falls from 1 to 0 after
        // DONE_SHOW on completion, and is then eased with a square. At t = 0.25 the linear 0.5
        // becomes 0.75.
        float in = done && t > DONE_SHOW ? 1f - (t - DONE_SHOW) / SLIDE : Math.min(1f, t / SLIDE);
        in = Mth.clamp(in, 0f, 1f);
        in = 1f - (1f - in) * (1f - in);
        int w = INNER_W;
        // The offset pushes the box right by up to its width plus 26. At in = 0 the box sits 16 px
        // past the right screen edge; at in = 0.75 it sits round(0.25*208) = 52 px right of its
        // resting place.
        int x = g.guiWidth() - MARGIN - w + Math.round((1f - in) * (w + 20 + 6));
        int y = 13;

        // the whole tracker jitters while the quest is glitching
        boolean glitch = HouseQuest.Client.glitching();
        // Seeded from the clock in 60 ms buckets, so every frame in a bucket draws the same values
        // and the jitter holds for that span instead of changing every frame. The same source then
        // feeds the header, title and bar in a fixed order.
        RandomSource rnd = RandomSource.create(Util.getMillis() / 60);
        if (glitch) {
            x += rnd.nextInt(7) - 3;
            y += rnd.nextInt(5) - 2;
        }

        TooltipRenderUtil.renderTooltipBackground(g, x, y, w, h, 0);
        g.renderItem(new ItemStack(CatMod.HOUSE_BLUEPRINT.get()), x, y);

        // For the first 4 s the header alternates between the "new" text and the plain label every
        // third of a second. When (int)(t*3) is even it shows "new": t = 0.7 gives 2 and "new",
        // while t = 0.5 gives 1 and the label.
        boolean fresh = !done && t < 4f && (int) (t * 3f) % 2 == 0;
        Component header = Component.translatable(done ? "quest.catmod.complete" : fresh ? "quest.catmod.new" : "quest.catmod.label");
        Component title = Component.translatable("quest.catmod.house.title");
        if (glitch) {
            // the line itself corrupts: random words, scrambled letters, ghosted doubles off the shake
            if (rnd.nextInt(4) == 0) {
                header = Component.translatable("quest.catmod.glitch." + rnd.nextInt(GLITCH_LINES)).withStyle(ChatFormatting.RED);
            }
            if (rnd.nextInt(5) == 0) {
                title = Component.translatable("quest.catmod.glitch." + rnd.nextInt(GLITCH_LINES));
            } else {
                title = scramble(title.getString(), rnd);
            }
            // Two translucent copies, one pixel left and one pixel right, are drawn first so that
            // the main title at x+20 lands on top of them.
            g.drawString(font, title, x + 19, y + 10, 0x90FF2030, false);
            g.drawString(font, title, x + 21, y + 10, 0x9030E0FF, false);
        }
        g.drawString(font, header, x + 20, y, done ? GOLD : YELLOW, true);
        g.drawString(font, title, x + 20, y + 10, WHITE, true);
        int ty = y + 22;
        for (FormattedCharSequence line : body) {
            g.drawString(font, line, x, ty, GRAY, true);
            ty += 10;
        }
        if (bar) {
            // Total 0 is guarded against. For example, 30 built of 120 gives 0.25 and a fill of
            // round(182*0.25) = 46 px.
            float p = BlueprintRenderer.total == 0 ? 0 : BlueprintRenderer.built / (float) BlueprintRenderer.total;
            if (glitch) {
                p = rnd.nextFloat();
            }
            g.blitSprite(BAR_BG, x, ty + 1, BAR_W, 5);
            int fill = Math.round(BAR_W * p);
            // At zero fill only the background strip is drawn.
            if (fill > 0) {
                g.blitSprite(BAR, BAR_W, 5, 0, 0, x, ty + 1, fill, 5);
            }
            ty += 8;
        }
        if (keyHint) {
            g.drawString(font, Component.translatable("quest.catmod.materials_key", MaterialsScreen.KEY.getTranslatedKeyMessage()), x, ty, DARK, true);
        }
    }

    /** Scrambles a word by obfuscating random letters. */
    private static Component scramble(String text, RandomSource rnd) {
        var out = Component.empty();
        for (char c : text.toCharArray()) {
            var ch = Component.literal(String.valueOf(c));
            if (c != ' ' && rnd.nextInt(3) == 0) {
                ch.withStyle(ChatFormatting.OBFUSCATED);
            }
            out.append(ch);
        }
        return out;
    }

    /** The progress line filled with random numbers and a "?", all obfuscated. */
    private static Component glitchBody() {
        // Uses its own 90 ms time bucket, so the fake numbers change at a different rhythm from
        // the 60 ms jitter. It supplies the same four arguments that the progress line takes.
        RandomSource rnd = RandomSource.create(Util.getMillis() / 90);
        Object[] noise = {
                rnd.nextInt(999), rnd.nextInt(999),
                rnd.nextInt(99), "?"
        };
        return Component.translatable("quest.catmod.house.progress", noise).withStyle(ChatFormatting.OBFUSCATED);
    }

    /**
     * The guest-quests tracker: a dark red tooltip box, no icon, just the line and its subtitle.
     */
    private static void renderGuests(GuiGraphics g, Font font, int stage, float t, boolean done) {
        // Any shown stage not listed here falls through to the default guest line.
        String key = switch (stage) {
            case HouseQuest.VISIT -> "quest.catmod.guests.door";
            case HouseQuest.GUESTS_DONE -> "quest.catmod.guests.done";
            case HouseQuest.UPSTAIRS -> "quest.catmod.guests.upstairs";
            case HouseQuest.HS_WAIT -> "quest.catmod.hs.wait";
            case HouseQuest.HS_SLEEP -> "quest.catmod.hs.sleep";
            case HouseQuest.HS_GIFTS -> "quest.catmod.hs.gifts";
            case HouseQuest.SPECIAL_GAME -> "quest.catmod.special";
            case HouseQuest.FINAL_GAME -> "quest.catmod.final";
            default -> "quest.catmod.guests.sleep";
        };
        Component title = Component.translatable(key);
        Component body = Component.translatable(key + ".sub");
        // The subtitle line and the taller box are used only when the ".sub" entry renders to
        // non-empty text.
        boolean hasBody = !body.getString().isEmpty();
        // The box width follows the wider of the two lines instead of a fixed width.
        int w = Math.max(font.width(title), hasBody ? font.width(body) : 0);
        int h = hasBody ? 19 : 8;

        // Uses the same easing as the house tracker, but the slide-in takes a full second.
        float in = done && t > DONE_SHOW ? 1f - (t - DONE_SHOW) / SLIDE : Math.min(1f, t / 1f);
        in = Mth.clamp(in, 0f, 1f);
        in = 1f - (1f - in) * (1f - in);
        int x = g.guiWidth() - MARGIN - w + Math.round((1f - in) * (w + 20 + 6));
        int y = 13;

        // an occasional twitch of the title
        RandomSource rnd = RandomSource.create(Util.getMillis() / 80);
        // Each 80 ms bucket has a 1 in 25 chance of a twitch, which shifts the title by -1 to 1
        // pixels and darkens it.
        boolean twitch = rnd.nextInt(25) == 0;

        TooltipRenderUtil.renderTooltipBackground(g, x, y, w, h, 0,
                0xF0080000, 0xF0000000, 0x90701010, 0x50300000);
        g.drawString(font, title, x + (twitch ? rnd.nextInt(3) - 1 : 0), y, twitch ? 0xFF701010 : 0xFFB3201E, true);
        if (hasBody) {
            g.drawString(font, body, x, y + 11, 0xFF8A8484, true);
        }
    }

    /**
     * Relies on numeric stage ordering: nothing shows below ACTIVE, and the listed later stages
     * are excluded.
     */
    private static boolean shown(int stage) {
        return stage >= HouseQuest.ACTIVE && stage != HouseQuest.GUESTS_DONE && stage != HouseQuest.HS_DAY
                && stage != HouseQuest.HS_PLAY && stage != HouseQuest.PINATA && stage != HouseQuest.ESCAPED;
    }

    private static Component bodyText(int stage) {
        return switch (stage) {
            case HouseQuest.DONE -> Component.translatable("quest.catmod.house.done");
            // The layer is shown 1-based and capped at LAYER_COUNT, so a currentLayer past the
            // last one still reads as the last. While placed is false, the hint text is shown
            // instead.
            default -> HouseQuest.Client.placed
                    ? Component.translatable("quest.catmod.house.progress", BlueprintRenderer.built, BlueprintRenderer.total,
                    Math.min(BlueprintRenderer.currentLayer + 1, HousePlan.LAYER_COUNT), HousePlan.LAYER_COUNT)
                    : Component.translatable("quest.catmod.house.hint");
        };
    }

    private QuestHud() {
    }
}
