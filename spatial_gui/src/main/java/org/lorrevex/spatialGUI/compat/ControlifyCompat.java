/*
 * Bridges to the Controlify mod for virtual-mouse state and rendering and for right-stick look
 * input, checking on each call that the mod is loaded before touching the nested Bridge. When
 * Controlify is absent, the public methods fall back to no-ops, default LookSettings or a null
 * stick reading. handleFreeLook ties these together: in crosshair mode it reads the current
 * sensitivity settings, polls the stick with them and hands the deltas to MouseHandlerUtil;
 * otherwise it resets the look clock.
 */
package org.lorrevex.spatialGUI.compat;

import dev.isxander.controlify.Controlify;
import dev.isxander.controlify.config.settings.profile.InputSettings;
import dev.isxander.controlify.controller.ControllerEntity;
import dev.isxander.controlify.controller.input.ControllerStateView;
import dev.isxander.controlify.controller.input.GamepadInputs;
import dev.isxander.controlify.controller.input.InputComponent;
import dev.isxander.controlify.virtualmouse.VirtualMouseHandler;

import net.minecraft.client.gui.GuiGraphics;
import net.neoforged.fml.ModList;

import org.lorrevex.spatialGUI.util.MouseHandlerUtil;

/**
 * Optional bridge to Controlify.
 */
public final class ControlifyCompat {

    public static boolean isVirtualMouseActive() {
        // The short-circuit keeps Bridge from being touched when Controlify is missing.
        return loaded() && Bridge.isVirtualMouseActive();
    }

    public static void renderVirtualMouse(Object guiGraphics) {
        if (loaded()) Bridge.renderVirtualMouse(guiGraphics);
    }

    public static LookSettings readLookSettings() {
        // Defaults are unit sensitivity, no inversion and a 0.15 deadzone.
        return loaded() ? Bridge.readLookSettings() : new LookSettings();
    }

    public static double[] pollLookStick(LookSettings settings) {
        // Also null when Controlify is loaded but no controller input is available.
        return loaded() ? Bridge.pollLookStick(settings) : null;
    }

    // Cleared at the start of each free-look update.
    public static boolean inVirtualMove;

    public static void handleFreeLook(boolean crosshairModeActive) {
        inVirtualMove = false;
        if (crosshairModeActive) {
            // Settings are re-read on every update, so changed Controlify sensitivities apply at
            // once.
            MouseHandlerUtil.addStickLook(pollLookStick(readLookSettings()));
        } else {
            MouseHandlerUtil.resetLookClock();
        }
    }

    public static final class LookSettings {
        public float h = 1f, v = 1f;
        public boolean invH, invV;
        public float deadzone = 0.15f;

        // Deadzone cut-off plus a squaring curve.
        public double shape(double raw) {
            double magnitude = Math.abs(raw);
            if (magnitude <= deadzone) return 0;
            // With deadzone 0.15 and raw 0.575: (0.425 / 0.85) = 0.5, squared to 0.25; min caps
            // readings past full tilt at 1.
            double scaled = Math.min(1, (magnitude - deadzone) / (1 - deadzone));
            return Math.signum(raw) * scaled * scaled;
        }

        // Signed look deltas for rightX/rightY, or 0 while centred.
        public double[] stick(double rx, double ry) {
            // With h = 2 and invH set, a shaped value of 0.25 becomes -0.5.
            return new double[] {
                shape(rx) * h * (invH ? -1 : 1),
                shape(ry) * v * (invV ? -1 : 1)
            };
        }
    }

    private static boolean loaded() {
        // Looked up by mod id on every call, with no cached result.
        return ModList.get().isLoaded("controlify");
    }

    // Isolated so Controlify classes only ever load when Controlify is present.
    private static final class Bridge {
        private static InputComponent input() {
            // Null when there is no current controller or it has no input component.
            return Controlify.instance().getCurrentController()
                .flatMap(ControllerEntity::input).orElse(null);
        }

        static boolean isVirtualMouseActive() {
            VirtualMouseHandler handler = Controlify.instance().virtualMouseHandler();
            return handler != null && handler.isVirtualMouseEnabled();
        }

        static void renderVirtualMouse(Object guiGraphics) {
            VirtualMouseHandler handler = Controlify.instance().virtualMouseHandler();
            if (handler == null) return;
            // The argument must be a GuiGraphics, or the cast throws ClassCastException.
            handler.renderVirtualMouse((GuiGraphics) guiGraphics);
        }

        static LookSettings readLookSettings() {
            LookSettings settings = new LookSettings();
            InputComponent input = input();
            if (input == null) return settings;
            InputSettings.SensitivitySettings sens = input.settings().sensitivity;
            settings.h = sens.hLookSensitivity;
            settings.v = sens.vLookSensitivity;
            settings.invV = sens.vLookInvert;
            // The general default deadzone is applied to look input.
            settings.deadzone = sens.defaultDeadzone;
            return settings;
        }

        static double[] pollLookStick(LookSettings settings) {
            InputComponent input = input();
            if (input == null) return null;
            ControllerStateView raw = input.rawStateNow();
            // Opposite directional axes are subtracted into one signed value, with right and down
            // positive.
            double rx = raw.getAxisState(GamepadInputs.RIGHT_STICK_AXIS_RIGHT)
                      - raw.getAxisState(GamepadInputs.RIGHT_STICK_AXIS_LEFT);
            double ry = raw.getAxisState(GamepadInputs.RIGHT_STICK_AXIS_DOWN)
                      - raw.getAxisState(GamepadInputs.RIGHT_STICK_AXIS_UP);
            return settings.stick(rx, ry);
        }
    }
}
