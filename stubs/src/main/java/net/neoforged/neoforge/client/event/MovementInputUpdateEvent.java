// Stand-in for NeoForge's MovementInputUpdateEvent (plain stand-in for the real host; only what catmod calls).
package net.neoforged.neoforge.client.event;

import net.minecraft.client.player.Input;
import net.neoforged.bus.api.Event;

/** Fired after the player's movement input is read from the keys; listeners may change it. */
public class MovementInputUpdateEvent extends Event {
    private final Input input;

    public MovementInputUpdateEvent(Input input) {
        this.input = input;
    }

    public Input getInput() {
        return input;
    }
}
