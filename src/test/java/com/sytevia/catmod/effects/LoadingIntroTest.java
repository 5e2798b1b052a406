package com.sytevia.catmod.effects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J2: the VHS loading intro over the start-up overlay, then the tune carried into the menu. */
class LoadingIntroTest {
    @Test
    void sceneHoldsTheOverlayThenTheTunePlaysOnFollowsTheVolumeAndFadesInAWorld(@TempDir Path dir) throws Exception {
        // Each "hud" gives one entry of h, in order: index 0 after 2 ticks, 1 after 252 (12.6 s at
        // 20 ticks a second), 2 after 282, 3 after 322, then 4, 5 and 6 after the volume change
        // and play.
        List<String> h = Piped.run(dir, "tick 2", "hud", "tick 250", "hud", "tick 30", "hud", "tick 40", "hud",
                "volume 0.5", "tick 60", "hud", "play", "tick 10", "hud", "tick 40", "hud");
        // The tape hiss loops from the start, under the overlay, with no title screen yet.
        assertTrue(h.get(0).startsWith("[hud] screen none, overlay LoadingOverlay"), h.get(0));
        assertTrue(h.get(0).contains("looping gain -22.0 dB"), h.get(0));
        // 12.6 s in: resources long loaded, but the scene's minimum show (13.5 s) is not over.
        assertTrue(h.get(1).startsWith("[hud] screen none, overlay LoadingOverlay"), h.get(1));
        // Past it: the title screen comes (under the fading overlay), then the overlay is gone.
        assertTrue(h.get(2).startsWith("[hud] screen TitleScreen, overlay LoadingOverlay"), h.get(2));
        // The newline right after TitleScreen shows that no overlay is listed any more.
        assertTrue(h.get(3).startsWith("[hud] screen TitleScreen\n"), h.get(3));
        // Only the tune outlives the scene, looping at its trim (-11 dB), then 6 dB lower at half volume.
        assertEquals(1, h.get(3).split("\\[hud\\] clip").length - 1, h.get(3));
        assertTrue(h.get(3).contains("looping gain -11.0 dB"), h.get(3));
        // Half volume is 20·log10(0.5) ≈ -6 dB, so -11 becomes -17.
        assertTrue(h.get(4).contains("looping gain -17.0 dB"), h.get(4));
        // Vanilla's menu music is held back while the tune plays.
        assertFalse(h.get(4).contains("[hud] music"), h.get(4));
        // In a world it fades out and is closed.
        assertTrue(h.get(5).matches("(?s).*looping gain -(1[89]|2\\d)\\.\\d dB.*"), h.get(5));
        assertFalse(h.get(6).contains("[hud] clip"), h.get(6));
        assertTrue(h.get(6).contains("[hud] music minecraft:music.game"), h.get(6));
    }
}
