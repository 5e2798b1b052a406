// Stand-in for NeoForge's CalculatePlayerTurnEvent (plain stand-in for the real host; only what catmod calls).
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** Fired while mouse movement turns the player; listeners may change the sensitivity used. */
public class CalculatePlayerTurnEvent extends Event {
    private double mouseSensitivity;

    public CalculatePlayerTurnEvent(double mouseSensitivity) {
        this.mouseSensitivity = mouseSensitivity;
    }

    public double getMouseSensitivity() {
        return mouseSensitivity;
    }

    public void setMouseSensitivity(double mouseSensitivity) {
        this.mouseSensitivity = mouseSensitivity;
    }
}
