// The stand-in launcher's client effects (plain stand-in for the game client's particle packets and its render-thread pacing).
package dev.standin;

import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;

import dev.standin.sound.SilentMixer;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerLevel;

/**
 * Particle bursts the server sent become client particles through the registered providers; work
 * a frame started on another thread finishes before the clock moves on; hud lists the clips.
 */
final class ClientEffects {
    private static final double RANGE = 32.0;
    /** Per server level, how many of its bursts the client has taken. */
    private static final Map<ServerLevel, Integer> TAKEN = new WeakHashMap<>();
    private static final Set<Thread> BEFORE = new HashSet<>(Thread.getAllStackTraces().keySet());
    private static final Random RANDOM = new Random(0);

    /** The bursts sent in the player's level since the last call, near the player, as the client makes them. */
    static void particles(Minecraft mc, ServerLevel level) {
        var sent = level.standinParticles;
        int from = TAKEN.getOrDefault(level, sent.size());
        TAKEN.put(level, sent.size());
        if (mc.player == null) return;
        for (var b : sent.subList(Math.min(from, sent.size()), sent.size())) {
            if (mc.player.distanceToSqr(b.x(), b.y(), b.z()) > RANGE * RANGE) continue;
            if (b.count() == 0) {
                mc.particleEngine.createParticle(b.type(), b.x(), b.y(), b.z(), b.dx() * b.speed(), b.dy() * b.speed(), b.dz() * b.speed());
                continue;
            }
            for (int i = 0; i < b.count(); i++) {
                mc.particleEngine.createParticle(b.type(), b.x() + RANDOM.nextGaussian() * b.dx(), b.y() + RANDOM.nextGaussian() * b.dy(),
                        b.z() + RANDOM.nextGaussian() * b.dz(), RANDOM.nextGaussian() * b.speed(), RANDOM.nextGaussian() * b.speed(),
                        RANDOM.nextGaussian() * b.speed());
            }
        }
    }

    /**
     * Threads started since the host began (a sound loader, say) get the time they would have had
     * in real time: the clock waits while any of them is running, up to two seconds (a thread still
     * running then is left to itself from then on).
     */
    static void settle() {
        long until = System.currentTimeMillis() + 2000;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t == Thread.currentThread() || BEFORE.contains(t)) continue;
            while (t.isAlive() && t.getState() == Thread.State.RUNNABLE && System.currentTimeMillis() < until) {
                Thread.onSpinWait();
            }
            if (t.isAlive() && t.getState() == Thread.State.RUNNABLE) BEFORE.add(t);
        }
    }

    static void hud() {
        synchronized (SilentMixer.CLIPS) {
            for (var c : SilentMixer.CLIPS) System.out.println("[hud] " + c);
        }
    }

    private ClientEffects() {}
}
