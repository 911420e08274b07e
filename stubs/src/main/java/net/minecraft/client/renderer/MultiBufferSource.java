// Stand-in for the game's batched buffer source (host stand-in, not the real game).
package net.minecraft.client.renderer;

public interface MultiBufferSource {
    class BufferSource implements MultiBufferSource {
        /** Nothing is batched in the stand-in: every draw is recorded when it happens, so there is nothing to flush. */
        public void endBatch() {}
    }
}
