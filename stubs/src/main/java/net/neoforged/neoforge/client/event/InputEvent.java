// Stand-in for NeoForge's raw input events (host stand-in, not the real loader).
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/**
 * Only Key is stubbed; NeoForge also has mouse-button and mouse-scroll input events.
 */
public abstract class InputEvent extends Event {
    protected InputEvent() {}

    public static class Key extends InputEvent {
        private final int key, scanCode, action, modifiers;

        public Key(int key, int scanCode, int action, int modifiers) {
            this.key = key;
            this.scanCode = scanCode;
            this.action = action;
            this.modifiers = modifiers;
        }

        public int getKey() { return key; }
        public int getScanCode() { return scanCode; }
        public int getAction() { return action; }
        public int getModifiers() { return modifiers; }
    }
}
