// Stand-in for Controlify's controller input component (other mod's API): settings and raw axis state.
package dev.isxander.controlify.controller.input;

import java.util.HashMap;
import java.util.Map;

import dev.isxander.controlify.config.settings.profile.InputSettings;
import net.minecraft.resources.ResourceLocation;

public class InputComponent {
    private final InputSettings settings = new InputSettings();
    private final Map<ResourceLocation, Float> axes = new HashMap<>();

    public InputSettings settings() { return settings; }

    // A snapshot of the axes as they are now.
    public ControllerStateView rawStateNow() {
        Map<ResourceLocation, Float> now = Map.copyOf(axes);
        return axis -> now.getOrDefault(axis, 0f);
    }

    // Stand-in: a driver or test tilts a stick direction (GamepadInputs id) to 0..1.
    public void setAxis(ResourceLocation axis, float value) { axes.put(axis, value); }
}
