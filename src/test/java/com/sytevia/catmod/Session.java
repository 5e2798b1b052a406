/*
 * Wraps a Launcher for tests: the constructor boots it and enters play under the given name, and
 * run feeds command lines in order and returns everything printed meanwhile, still echoing it to
 * the real console.
 */
package com.sytevia.catmod;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import com.sytevia.catmod.quest.HouseQuest;

import dev.standin.Launcher;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

/** Drives the stand-in launcher line by line, as a player would, and keeps what it printed. */
public final class Session {
    final Launcher launcher = new Launcher();

    public Session(String name) {
        launcher.boot();
        capture(() -> launcher.play(name));
    }

    public Session() {
        this("Dev");
    }

    /** Runs the lines and returns what they printed. */
    public String run(String... lines) {
        // All lines share one capture, so callers check the combined text of the whole batch.
        return capture(() -> {
            for (String line : lines) launcher.exec(line);
        });
    }

    private static String capture(Runnable r) {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Auto-flush is on so nothing printed is left in the stream's buffer when the capture
        // ends.
        System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
        try {
            r.run();
        } finally {
            // Restored in finally, so a line that throws does not leave later output going into
            // the buffer.
            System.setOut(old);
        }
        String text = buf.toString(StandardCharsets.UTF_8);
        // Echoed so the test log still shows the session.
        old.print(text);
        return text;
    }

    public ServerPlayer player() {
        return launcher.player;
    }

    public CompoundTag quest() {
        return HouseQuest.data(launcher.player);
    }
}
