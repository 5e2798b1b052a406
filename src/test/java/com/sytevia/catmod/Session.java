package com.sytevia.catmod;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import com.sytevia.catmod.quest.HouseQuest;

import dev.standin.Launcher;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

/** Drives the stand-in launcher line by line, as a player would, and keeps what it printed. */
final class Session {
    final Launcher launcher = new Launcher();

    Session(String name) {
        launcher.boot();
        capture(() -> launcher.play(name));
    }

    Session() {
        this("Dev");
    }

    /** Runs the lines and returns what they printed. */
    String run(String... lines) {
        return capture(() -> {
            for (String line : lines) launcher.exec(line);
        });
    }

    private static String capture(Runnable r) {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
        try {
            r.run();
        } finally {
            System.setOut(old);
        }
        String text = buf.toString(StandardCharsets.UTF_8);
        old.print(text);
        return text;
    }

    ServerPlayer player() {
        return launcher.player;
    }

    CompoundTag quest() {
        return HouseQuest.data(launcher.player);
    }
}
