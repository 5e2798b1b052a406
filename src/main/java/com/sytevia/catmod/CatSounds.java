/*
 * Registers every sound event of the mod under the catmod namespace through one deferred register.
 * Some events are exposed as constant holders, some as ordered lists and some in maps keyed by
 * name. Each event's registry path doubles as its sound id, so "hs.go" becomes catmod:hs.go, and
 * names here must match the sound definitions the client loads. Static initialisers run in textual
 * order: SOUNDS is assigned first, and each map field sits above the static block that fills it so
 * the map exists before it is used. The hs and voice lookups fail at once on a name that is not in
 * their map.
 */
package com.sytevia.catmod;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.IntStream;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The mod's sound events. */
public class CatSounds {
    /**
     * Package-private so that CatMod can attach it to the mod bus, and declared first so that it
     * is assigned before any field below calls register().
     */
    static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(Registries.SOUND_EVENT, CatMod.MODID);

    /** Intro lines 1-5. */
    public static final List<DeferredHolder<SoundEvent, SoundEvent>> INTRO_LINES = IntStream.rangeClosed(1, 5)
            .mapToObj(i -> register("intro.line" + i)).toList();
    /** Visit lines, in order: enter1, enter2, look1, look2, look3, look4. */
    public static final List<DeferredHolder<SoundEvent, SoundEvent>> VISIT_LINES
            = List.of("enter1", "enter2", "look1", "look2", "look3", "look4").stream()
            .map(n -> register("visit." + n)).toList();

    // Hide-and-seek lines, looked up by name.
    private static final Map<String, DeferredHolder<SoundEvent, SoundEvent>> HS =
            new HashMap<>();

    /**
     * Throws NullPointerException, with the requested name as its message, for any name not added
     * in the static block below, for example hs("eleven"); there is no fallback sound.
     */
    public static DeferredHolder<SoundEvent, SoundEvent> hs(String name) {
        return Objects.requireNonNull(HS.get(name), name);
    }

    static {
        // Each bare name is the key that hs() expects, while the registry path gets the "hs."
        // prefix, so "go" is stored under "go" and registered as catmod:hs.go; 33 names are
        // registered in total.
        for (String n : List.of("invite1", "invite2", "invite3", "nudge", "cheer", "go", "ready", "count_laugh",
                "found_bed1", "found_bed2", "found_chest1", "found_chest2", "open1", "open2", "end1", "end2",
                "one", "two", "three", "four", "five", "six", "seven", "eight", "nine", "ten", "count_music",
                "step1", "step2", "step3", "step4", "roam", "creak")) {
            HS.put(n, register("hs." + n));
        }
    }

    // Voice lines, looked up by name.
    private static final Map<String, DeferredHolder<SoundEvent, SoundEvent>> VOICE_LINES =
            new HashMap<>();

    /**
     * Works like hs(): an unknown name throws NullPointerException carrying that name instead of
     * returning null.
     */
    public static DeferredHolder<SoundEvent, SoundEvent> voice(String name) {
        return Objects.requireNonNull(VOICE_LINES.get(name), name);
    }

    static {
        // Lookups go by key, so the order of this list does not matter, and the "voice." prefix
        // forms the id, for example "seek" becomes catmod:voice.seek.
        for (String n : List.of("gift1", "gift2", "gift3", "sad1", "sad2", "sad3",
                "win", "lose", "final1", "final2", "final3",
                "spotted", "fetched", "rps", "final4", "final5", "seek")) {
            VOICE_LINES.put(n, register("voice." + n));
        }
    }

    // Effects.
    public static final DeferredHolder<SoundEvent, SoundEvent> RUSTLE = register("fx.rustle");
    /**
     * These effect holders are ordinary static fields initialised in order after the two static
     * blocks above, through the same register helper.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> STRETCH = register("fx.stretch");
    public static final DeferredHolder<SoundEvent, SoundEvent> HOP = register("fx.hop");
    public static final DeferredHolder<SoundEvent, SoundEvent> POP = register("fx.pop");
    public static final DeferredHolder<SoundEvent, SoundEvent> CHIME = register("fx.chime");
    public static final DeferredHolder<SoundEvent, SoundEvent> WHISTLE_UP = register("fx.whistle_up");
    public static final DeferredHolder<SoundEvent, SoundEvent> WHOOSH = register("fx.whoosh");
    public static final DeferredHolder<SoundEvent, SoundEvent> SPRING = register("fx.spring");
    public static final DeferredHolder<SoundEvent, SoundEvent> LAND = register("fx.land");
    public static final DeferredHolder<SoundEvent, SoundEvent> DING = register("fx.ding");
    public static final DeferredHolder<SoundEvent, SoundEvent> GIGGLE = register("fx.giggle");
    public static final DeferredHolder<SoundEvent, SoundEvent> LAUGH_DARK = register("fx.laugh_dark");
    public static final DeferredHolder<SoundEvent, SoundEvent> KNOCK = register("fx.knock");
    public static final DeferredHolder<SoundEvent, SoundEvent> SNAP = register("fx.snap");
    public static final DeferredHolder<SoundEvent, SoundEvent> CLAP = register("fx.clap");
    public static final DeferredHolder<SoundEvent, SoundEvent> WAIT_BREATH = register("fx.wait_breath");
    public static final DeferredHolder<SoundEvent, SoundEvent> TURN_NOISE = register("fx.turn_noise");
    public static final DeferredHolder<SoundEvent, SoundEvent> FACE_STINGER = register("fx.face_stinger");
    public static final DeferredHolder<SoundEvent, SoundEvent> HIDE_BREATH = register("fx.hide_breath");
    public static final DeferredHolder<SoundEvent, SoundEvent> HEARTBEAT = register("fx.heartbeat");
    public static final DeferredHolder<SoundEvent, SoundEvent> FOUND_STINGER = register("fx.found_stinger");

    /**
     * The house.* sounds are registered exactly like the fx.* group above; only the path prefix
     * separates them.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> GIFT_JINGLE = register("house.gift_jingle");

    public static final DeferredHolder<SoundEvent, SoundEvent> GIFT_MUSIC = register("house.gift_music");

    public static final DeferredHolder<SoundEvent, SoundEvent> HOUSE_AMBIENCE = register("house.ambience");

    public static final DeferredHolder<SoundEvent, SoundEvent> CUT_STING = register("house.cut_sting");

    public static final DeferredHolder<SoundEvent, SoundEvent> PHONE = register("house.phone");

    // Rock-paper-scissors sounds.
    public static final DeferredHolder<SoundEvent, SoundEvent> RPS_BEEP = register("house.rps_beep");
    public static final DeferredHolder<SoundEvent, SoundEvent> RPS_NOISE = register("house.rps_noise");
    public static final DeferredHolder<SoundEvent, SoundEvent> RPS_STATIC = register("house.rps_static");
    public static final DeferredHolder<SoundEvent, SoundEvent> RPS_HIT = register("house.rps_hit");
    public static final DeferredHolder<SoundEvent, SoundEvent> RPS_TICKS = register("house.rps_ticks");
    public static final DeferredHolder<SoundEvent, SoundEvent> RPS_CUT = register("house.rps_cut");

    public static final DeferredHolder<SoundEvent, SoundEvent> HIT = register("house.hit");
    public static final DeferredHolder<SoundEvent, SoundEvent> WAKE = register("house.wake");
    public static final DeferredHolder<SoundEvent, SoundEvent> WINDOW_HUM = register("house.window_hum");

    public static final DeferredHolder<SoundEvent, SoundEvent> END_KICK = register("house.end_kick");
    public static final DeferredHolder<SoundEvent, SoundEvent> END_MUSIC
            = register("house.end_music");
    public static final DeferredHolder<SoundEvent, SoundEvent> END_FANFARE
            = register("house.end_fanfare");
    public static final DeferredHolder<SoundEvent, SoundEvent> END_DARK
            = register("house.end_dark");

    /**
     * createVariableRangeEvent makes the audible distance scale with the volume a sound is played
     * at, instead of using a fixed range. The one name string becomes both the registry key and
     * the sound's ResourceLocation, and building the event waits until the register fires.
     */
    private static DeferredHolder<SoundEvent, SoundEvent> register(String name) {
        return SOUNDS.register(name, () ->
                SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath(CatMod.MODID, name)));
    }
}
