package com.sytevia.catmod.effects;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J3: the VHS chain each frame, the title screen toggle and the saved choice, the quest glitch. */
class VhsFilterTest {
    private static final String CHAIN = "[hud] post catmod:shaders/post/vhs.json | catmod:vhs";

    @Test
    void filterRunsEachFrameTogglesFromTheTitleScreenAndShiversOnAHaunting(@TempDir Path dir) throws Exception {
        Path config = dir.resolve("catmod-client.toml");
        // Each "hud" command adds one entry to h, in order. The click between the two switches the
        // filter off from the title screen.
        List<String> h = Piped.run(dir, "tick 320", "hud", "click 10 10", "hud");
        assertTrue(h.get(0).contains("VHS: On") && h.get(0).contains(CHAIN), h.get(0));
        assertTrue(h.get(0).contains("Intensity=[1.0]") && h.get(0).contains("Aspect=[1.7791667]"), h.get(0));
        assertTrue(h.get(1).contains("VHS: Off") && !h.get(1).contains(CHAIN), h.get(1));
        // The choice is saved as soon as it is toggled, so the second run starts with it off.
        assertTrue(Files.readString(config).contains("vhsFilter = false"));

        // The next start keeps it off; switched on again it runs, and a haunting adds the quest's 2.5.
        h = Piped.run(dir, "tick 320", "hud", "click 10 10", "play", "/catquest", "look 0.5 63 6", "use",
                "tick 1", "hud", "/cathaunt 0", "tick 5", "hud");
        assertTrue(h.get(0).contains("VHS: Off") && !h.get(0).contains(CHAIN), h.get(0));
        // The click in this run wrote it back on before "play".
        assertTrue(Files.readString(config).contains("vhsFilter = true"));
        assertTrue(h.get(1).contains(CHAIN) && h.get(1).contains("Intensity=[1.0]"), h.get(1));
        // The haunting adds 2.5 to the base intensity: 1.0 + 2.5 = 3.5.
        assertTrue(h.get(2).contains(CHAIN) && h.get(2).contains("Intensity=[3.5]"), h.get(2));
        assertFalse(h.get(2).contains("VHS: "), "no title screen in a world");
    }
}
