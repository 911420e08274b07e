// Stand-in for Blaze3D's window callback interface (host stand-in, not the real game).
package com.mojang.blaze3d.platform;

public interface WindowEventHandler {
    /** Called after the framebuffer size changed (the game recomputes the GUI scale and resizes the screen). */
    void resizeDisplay();
}
