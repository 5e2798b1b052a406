// Stand-in for Minecraft's frame timing (plain stand-in for the real host; only what catmod calls).
package net.minecraft.client;

/** Partial-tick and frame-delta values for the frame being drawn. */
public interface DeltaTracker {
    DeltaTracker ONE = new Fixed(1.0F);

    float getGameTimeDeltaTicks();

    float getGameTimeDeltaPartialTick(boolean runsNormally);

    float getRealtimeDeltaTicks();

    /** The same value for everything (e.g. ONE: a whole tick). */
    record Fixed(float value) implements DeltaTracker {
        @Override
        public float getGameTimeDeltaTicks() {
            return value;
        }

        @Override
        public float getGameTimeDeltaPartialTick(boolean runsNormally) {
            return value;
        }

        @Override
        public float getRealtimeDeltaTicks() {
            return value;
        }
    }

    /**
     * The client's timer: the host advances it once a frame with the ticks elapsed on the stand-in
     * clock; the partial tick is the fraction of the current tick (kept when the game is paused).
     */
    class Timer implements DeltaTracker {
        private float deltaTicks;
        private float partialTick;
        private float pausedPartialTick;
        private boolean paused;

        /** Advances by the ticks the frame took; returns how many whole ticks are now due. */
        public int advanceTime(float elapsedTicks) {
            deltaTicks = elapsedTicks;
            partialTick += elapsedTicks;
            int whole = (int) partialTick;
            partialTick -= whole;
            return whole;
        }

        @Override
        public float getGameTimeDeltaTicks() {
            return deltaTicks;
        }

        @Override
        public float getGameTimeDeltaPartialTick(boolean runsNormally) {
            // Nothing sets paused here, so the running partial tick is always returned; the real
            // timer freezes it while paused.
            return !runsNormally && paused ? pausedPartialTick : partialTick;
        }

        @Override
        public float getRealtimeDeltaTicks() {
            return deltaTicks;
        }
    }
}
