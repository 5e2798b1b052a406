package com.sytevia.catmod.effects;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** Starts the launcher in a fresh JVM (a fresh game start), pipes it lines, returns what it printed per hud. */
final class Piped {
    static List<String> run(Path configDir, String... lines) throws IOException, InterruptedException {
        // The same java binary and classpath as the test, with its own config directory.
        Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dstandin.configDir=" + configDir, "-cp", System.getProperty("java.class.path"), "dev.standin.Launcher")
                .redirectErrorStream(true).start();
        // "quit" is appended so the launcher exits after the last line; closing stdin ends its
        // input.
        p.getOutputStream().write((String.join("\n", lines) + "\nquit\n").getBytes(StandardCharsets.UTF_8));
        p.getOutputStream().close();
        // Read fully before waitFor, so a full output pipe cannot stall the child.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        p.waitFor();
        System.out.print(out);
        // One block per hud line, starting at its "[hud] screen" line.
        List<String> huds = new ArrayList<>();
        // The lookahead split keeps each "[hud] screen" at the start of its block; text before the
        // first one is dropped.
        for (String block : out.split("(?=\\[hud\\] screen )")) if (block.startsWith("[hud]")) huds.add(block);
        return huds;
    }

    private Piped() {}
}
