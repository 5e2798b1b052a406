package com.sytevia.catmod.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Locale;

import com.sytevia.catmod.Session;
import com.sytevia.catmod.entity.SeekerCat;

import org.junit.jupiter.api.Test;

/** J12 on the client: hidden in a chest, the chest view, the count clock, the camera held low at the seat, breath and heartbeat; the climb-out. */
class HideHudTest {

    @Test
    void chestViewClockLoopsAndClimbOut() {
        // A fresh session each time, since the tests share nothing else.
        Session s = new Session();
        s.run("tp 0.5 64 5", "tick 700", "tp 0.5 64 0.5 0 0", "look 0.5 63 6", "use", "/cathouse", "tick 200",
                "/cathide", "tp 1.5 69 11", "look 1.5 69.3 12.5", "use");
        SeekerCat cat = SeekerCat.of(s.player());
        s.run(String.format(Locale.ROOT, "look %.2f %.2f %.2f", cat.getX(), cat.getY() + 2.67, cat.getZ()), "tick 280", "say ok", "tick 200",
                "tp 1.5 65 11.5", "look 2.5 65.5 13.5", "sneak on", "use", "tick 1");
        // Sneaking keeps the player in the chest; the 100-unit turn checks the reduced
        // sensitivity.
        String hidden = s.run("sneak on", "tick 60", "turn 100 0", "hud");
        // Hidden, a mouse movement turns the view at 60% sensitivity: 0.38^3*8*15 degrees instead of 15.
        assertTrue(hidden.contains("[turn] yaw -20.0 "), hidden);
        assertTrue(hidden.contains("blit catmod:textures/gui/hide_chest_box.png") && hidden.contains("blit catmod:textures/gui/cat_clock.png"), hidden);
        // The camera is held low at the seat, with the player in the swimming pose.
        assertTrue(hidden.contains("[hud] camera 2.50 65.62 13.50") && hidden.contains("pose SWIMMING"), hidden);
        assertTrue(hidden.contains("fx.hide_breath (loop)") && hidden.contains("fx.heartbeat (loop)"), hidden);
        // J16: the cat peeking in when she finds the hider draws the horror effect's focus.
        float focus = 0;
        // At most 1200 ticks; the loop ends once the player no longer rides the seat. The focus is
        // kept as a maximum, since it only peaks while she peeks in.
        for (int t = 0; t < 1200 && s.player().isPassenger(); t++) {
            s.run("tick 1");
            focus = Math.max(focus, HorrorEffect.focusAmt());
        }
        assertTrue(focus > 0.9, "focus " + focus);
        String out = s.run("hud");
        // After the climb-out: a black fill, no chest view, standing again.
        assertTrue(out.contains("fill #FF000000 full screen") && !out.contains("hide_chest_box") && out.contains("pose STANDING"), out);
    }
}
