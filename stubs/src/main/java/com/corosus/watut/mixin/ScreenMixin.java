// Stand-in for WATUT's own mixin (other mod): after a screen has drawn itself, WATUT takes its copy.
package com.corosus.watut.mixin;

import com.corosus.watut.client.screen.RenderHelper;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Screen.class)
public class ScreenMixin {
    @Inject(method = "renderWithTooltip", at = @At("TAIL"))
    private void watut$renderEnd(GuiGraphics graphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        RenderHelper.renderWithTooltipEnd(graphics, mouseX, mouseY, partialTick);
    }
}
