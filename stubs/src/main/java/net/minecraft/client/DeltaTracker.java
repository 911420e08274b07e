// Stand-in for Minecraft's frame timing (host stand-in, not the real game): the partial tick of a
// frame is a settable number instead of a clock.
package net.minecraft.client;

public interface DeltaTracker {
    float getGameTimeDeltaTicks();
    float getGameTimeDeltaPartialTick(boolean runsNormally);
    float getRealtimeDeltaTicks();

    class Timer implements DeltaTracker {
        private float partialTick = 1.0F;

        /** Stand-in: the partial tick the next frames report (default 1, the latest tick state). */
        public void setPartialTick(float partialTick) { this.partialTick = partialTick; }

        public float getGameTimeDeltaTicks() { return 1.0F; }
        public float getGameTimeDeltaPartialTick(boolean runsNormally) { return partialTick; }
        public float getRealtimeDeltaTicks() { return 1.0F; }
    }
}
