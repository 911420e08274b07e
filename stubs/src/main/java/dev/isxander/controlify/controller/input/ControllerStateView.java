// Stand-in for Controlify's read-only controller state (other mod's API).
package dev.isxander.controlify.controller.input;

import net.minecraft.resources.ResourceLocation;

@FunctionalInterface
public interface ControllerStateView {
    // One stick direction per axis id, 0 (centred) .. 1 (full tilt).
    float getAxisState(ResourceLocation axis);
}
