// Stand-in for Controlify's per-controller input settings (other mod's API).
package dev.isxander.controlify.config.settings.profile;

public class InputSettings {
    public final SensitivitySettings sensitivity = new SensitivitySettings();

    public static class SensitivitySettings {
        public float hLookSensitivity = 1f;
        public float vLookSensitivity = 0.9f;
        public boolean vLookInvert;
        public float defaultDeadzone = 0.2f;
    }
}
