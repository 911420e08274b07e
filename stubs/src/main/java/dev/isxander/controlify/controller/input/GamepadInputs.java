// Stand-in for Controlify's gamepad input ids (other mod's API).
package dev.isxander.controlify.controller.input;

import net.minecraft.resources.ResourceLocation;

public final class GamepadInputs {
    public static final ResourceLocation LEFT_STICK_AXIS_LEFT = axis("left_stick_left");
    public static final ResourceLocation LEFT_STICK_AXIS_RIGHT = axis("left_stick_right");
    public static final ResourceLocation LEFT_STICK_AXIS_UP = axis("left_stick_up");
    public static final ResourceLocation LEFT_STICK_AXIS_DOWN = axis("left_stick_down");
    public static final ResourceLocation RIGHT_STICK_AXIS_LEFT = axis("right_stick_left");
    public static final ResourceLocation RIGHT_STICK_AXIS_RIGHT = axis("right_stick_right");
    public static final ResourceLocation RIGHT_STICK_AXIS_UP = axis("right_stick_up");
    public static final ResourceLocation RIGHT_STICK_AXIS_DOWN = axis("right_stick_down");

    private GamepadInputs() {
    }

    private static ResourceLocation axis(String name) {
        return ResourceLocation.fromNamespaceAndPath("controlify", "axis/" + name);
    }
}
