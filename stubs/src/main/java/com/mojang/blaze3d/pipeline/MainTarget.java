// Stand-in for Blaze3D's main (window) render target (host stand-in, not the real game).
package com.mojang.blaze3d.pipeline;

public class MainTarget extends RenderTarget {
    public MainTarget(int width, int height) {
        super(true);
        createBuffers(width, height, false);
    }

    @Override public String toString() { return "main"; }
}
