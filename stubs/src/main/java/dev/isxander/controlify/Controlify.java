// Stand-in for Controlify's entry point (other mod; its classes exist only when "controlify" is in standin.mods).
package dev.isxander.controlify;

import java.util.Optional;

import dev.isxander.controlify.controller.ControllerEntity;
import dev.isxander.controlify.virtualmouse.VirtualMouseHandler;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

@Mod(value = "controlify", dist = Dist.CLIENT)
public final class Controlify {
    private static Controlify instance;
    private final VirtualMouseHandler virtualMouseHandler = new VirtualMouseHandler();
    private ControllerEntity currentController;

    public Controlify() {
        instance = this;
        NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, e -> virtualMouseHandler.tick(currentController));
        // Its cursor is drawn over whatever screen was drawn.
        NeoForge.EVENT_BUS.addListener(ScreenEvent.Render.Post.class, e -> virtualMouseHandler.renderVirtualMouse(e.getGuiGraphics()));
    }

    public static Controlify instance() { return instance; }

    public Optional<ControllerEntity> getCurrentController() { return Optional.ofNullable(currentController); }

    // Stand-in: a driver or test plugs a controller in (null unplugs it).
    public void setCurrentController(ControllerEntity controller) { currentController = controller; }

    public VirtualMouseHandler virtualMouseHandler() { return virtualMouseHandler; }
}
