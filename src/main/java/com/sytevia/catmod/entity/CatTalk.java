package com.sytevia.catmod.entity;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/** Scripted things The Cat in the Hat says. */
public final class CatTalk {
    private CatTalk() {}

    /** Placeholder in a line's text, replaced by each listener's nick. */
    public static final String NAME = "\u2588\u2588\u2588\u2588\u2588";

    /**
     * One scripted line: tick, text, optional sound, and a mouth string (one viseme digit 0-4 per
     * tick). The optional {@code censorFrom}/{@code censorTo} window is the VHS censor bar over
     * his body, in ticks after the cue.
     */
    public record Line(int tick, String text, @Nullable Supplier<SoundEvent> sound, String mouth,
                       int censorFrom, int censorTo) {
        public Line(int tick, String text, @Nullable Supplier<SoundEvent> sound, String mouth) {
            this(tick, text, sound, mouth, 0, 0);
        }

        /** A line with no sound — the mouth is derived from the text by {@link CatTalk#mouthFromText}. */
        public static Line text(int tick, String text) {
            return new Line(tick, text, null, mouthFromText(text));
        }
    }

    /** Says one line: plays its sound and sends a system-chat message to nearby players, with {@link #NAME} replaced by each one's nick. */
    public static void say(Entity cat, Line line) {
        if (line.sound() != null) {
            cat.level().playSound(null, cat.getX(), cat.getY() + 2.0, cat.getZ(), line.sound().get(),
                    SoundSource.NEUTRAL, 2.0f, 1.0f);
        }
        for (Player p : cat.level().players()) {
            // The range is compared as a squared distance, here 64 blocks, so no square root is
            // taken.
            if (p.distanceToSqr(cat) >= 64.0 * 64.0) continue;
            // Each listener gets their own copy of the text with their nick put in.
            String text = line.text().replace(NAME, nick(p));
            p.sendSystemMessage(Component.literal("<The Cat in the Hat> ").withStyle(ChatFormatting.RED)
                    .append(Component.literal(text).withStyle(ChatFormatting.WHITE)));
        }
    }

    /**
     * The account name scrubbed of digits/underscores (so a name like "Sample_123" reads
     * "Sample"), falling back to the raw name when nothing survives.
     */
    static String nick(Player p) {
        String full = p.getGameProfile().getName();
        // Runs of digits and underscores become single spaces, and then spaces are collapsed, so
        // "Ab_12Cd" reads "Ab Cd".
        String clean = full.replaceAll("[0-9_]+", " ").trim().replaceAll(" +", " ");
        // A name made only of digits and underscores would come out empty, so the raw name is used
        // instead.
        return clean.isEmpty() ? full : clean;
    }

    /** Says every line scheduled to start on this tick. */
    public static void sayDue(Entity cat, Line[] script, int tick) {
        // Every line whose tick matches is spoken, so two lines on the same tick are both said in
        // script order.
        for (Line l : script) if (l.tick() == tick) say(cat, l);
    }

    /** Is The Cat blotted out by the VHS censor bar at this tick? */
    public static boolean censored(Line[] script, int tick) {
        for (Line l : script) {
            // The offset is negative before a line's cue, which falls outside any window with
            // censorFrom of 0 or more.
            int t = tick - l.tick();
            // The window includes its start and excludes its end; the default 0,0 is empty, so a
            // line with no window never censors.
            if (t >= l.censorFrom() && t < l.censorTo()) return true;
        }
        return false;
    }

    /** The mouth frame for this tick, from the script (0 when nothing is said). */
    public static int face(Line[] script, int tick) {
        // The first line in script order whose mouth string covers the tick wins when lines
        // overlap.
        for (Line l : script) {
            int t = tick - l.tick();
            // Each character is read as a digit, so a mouth string must hold only '0' to '4'.
            if (t >= 0 && t < l.mouth().length()) return l.mouth().charAt(t) - '0';
        }
        return 0;
    }

    /**
     * From the line TEXT: 'a' opens wide, rounded letters purse, closed consonants shut the lips,
     * punctuation and spaces rest, the rest parted — sampling every second character.
     */
    static String mouthFromText(String text) {
        StringBuilder out = new StringBuilder();
        String lower = text.toLowerCase();
        // Because every second character is sampled, the mouth string is about half the text
        // length, one frame per tick: "Hat" gives "32".
        for (int i = 0; i < lower.length(); i += 2) {
            char c = lower.charAt(i);
            char m = switch (c) {
                case 'a' -> '2';            // open
                case 'o', 'u', 'w', 'r' -> '4'; // rounded
                case 'm', 'p', 'b' -> '1';  // closed lips
                // Characters not listed, digits included, fall to the parted frame.
                case ' ', '.', ',', '?', '!', '\'' -> '0';
                default -> '3';             // parted — talking
            };
            out.append(m);
        }
        return out.toString();
    }
}
