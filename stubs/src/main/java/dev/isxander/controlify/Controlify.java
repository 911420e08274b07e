// Stand-in for Controlify's entry point (other mod's API; used only when "controlify" is in standin.mods).
package dev.isxander.controlify;

import java.util.Optional;

import dev.isxander.controlify.controller.ControllerEntity;
import dev.isxander.controlify.virtualmouse.VirtualMouseHandler;

public final class Controlify {
    private static final Controlify INSTANCE = new Controlify();
    private final VirtualMouseHandler virtualMouseHandler = new VirtualMouseHandler();
    private ControllerEntity currentController;

    public static Controlify instance() { return INSTANCE; }

    public Optional<ControllerEntity> getCurrentController() { return Optional.ofNullable(currentController); }

    // Stand-in: a driver or test plugs a controller in (null unplugs it).
    public void setCurrentController(ControllerEntity controller) { currentController = controller; }

    public VirtualMouseHandler virtualMouseHandler() { return virtualMouseHandler; }
}
