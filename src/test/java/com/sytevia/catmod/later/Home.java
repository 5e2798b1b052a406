package com.sytevia.catmod.later;

import com.sytevia.catmod.Session;

/** A player who has met The Cat and built the house from the blueprint (stage 4): the start of the later jobs. */
final class Home {
    /** Standing by the home bed, looking at it. */
    static final String[] TO_BED = {"tp 1.5 69 11", "look 1.5 69.3 12.5"};

    static Session built() {
        Session s = new Session();
        // The 200 ticks cover the 10 to DONE and the 140 more to GUESTS that BuildTest waits for.
        // Callers therefore start at GUESTS.
        s.run("tp 0.5 64 5", "tick 700", "tp 0.5 64 0.5 0 0", "look 0.5 63 6", "use", "/cathouse", "tick 200");
        return s;
    }

    /** The inventory slot holding the item, or -1. */
    static int slotOf(Session s, net.minecraft.world.item.Item item) {
        // Searches only the main item list, and the first match wins.
        var items = s.player().getInventory().items;
        for (int i = 0; i < items.length; i++) if (items[i].is(item)) return i;
        return -1;
    }

    private Home() {}
}
