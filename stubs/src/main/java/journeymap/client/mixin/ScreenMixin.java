// Stand-in for JourneyMap's own mixin (other mod): its handler runs as a screen starts to draw.
package journeymap.client.mixin;

import journeymap.client.event.handlers.ScreenEventHandler;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Screen.class)
public class ScreenMixin {
    @Inject(method = "renderWithTooltip", at = @At("HEAD"))
    private void journeymap$preRender(GuiGraphics graphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        ScreenEventHandler.INSTANCE.onScreenPreRender((Screen) (Object) this, graphics, mouseX, mouseY);
    }
}
