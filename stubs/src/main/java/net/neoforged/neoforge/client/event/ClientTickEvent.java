// Stand-in for NeoForge's ClientTickEvent (plain stand-in for the real host; only what catmod calls).
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** Fired before (Pre) and after (Post) each client tick. */
public abstract class ClientTickEvent extends Event {
    public static class Pre extends ClientTickEvent {
        public Pre() {
        }
    }

    public static class Post extends ClientTickEvent {
        public Post() {
        }
    }
}
