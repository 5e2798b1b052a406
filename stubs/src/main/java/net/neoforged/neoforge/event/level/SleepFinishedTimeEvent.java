// Stand-in for NeoForge's SleepFinishedTimeEvent (plain stand-in for the real host; only what catmod calls).
package net.neoforged.neoforge.event.level;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.LevelAccessor;
import net.neoforged.bus.api.Event;

/** Everyone slept through the night; the level's day time is about to jump to newTime. */
public class SleepFinishedTimeEvent extends Event {
    private final ServerLevel level;
    private final long minTime;
    /**
     * newTime never changes; NeoForge's setTimeAddition is absent.
     */
    private long newTime;

    public SleepFinishedTimeEvent(ServerLevel level, long newTime, long minTime) {
        this.level = level;
        this.newTime = newTime;
        this.minTime = minTime;
    }

    public LevelAccessor getLevel() {
        return level;
    }

    public long getNewTime() {
        return newTime;
    }

}
