/*
 * Applied to two Watut classes, it stops Watut's screen animation for the local player while the
 * spatial GUI is active or its renderer is closing. It also cancels Watut's end-of-render step
 * whenever a screen is being extracted. Both injections use require = 0, so each applies only to
 * whichever target declares that method.
 */
package org.lorrevex.spatialGUI.mixin.compat;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.lorrevex.spatialGUI.api.SpatialGUIAPI;
import org.lorrevex.spatialGUI.client.SpatialGUIClient;
import org.lorrevex.spatialGUI.render.SpatialGUIRenderer;

@Pseudo
@Mixin(
        targets = {
                "com.corosus.watut.PlayerStatusManagerClient",
                "com.corosus.watut.client.screen.RenderHelper"
        },
        remap = false
)
public class WatutMixin {

    @ModifyReturnValue(
            method = "shouldAnimate",
            at = @At("RETURN"),
            remap = false,
            require = 0
    )
    private boolean spatialGUI$hideWatutScreen(
            boolean original,
            Player player
    ) {
        // A false original is kept, so this can only turn animation off.
        if (!original) {
            return false;
        }

        SpatialGUIRenderer renderer = SpatialGUIClient.renderer();
        if (renderer == null) {
            // With no renderer, Watut's own result stands.
            return original;
        }

        // Other players always keep their animation. For the local player, an active GUI or a
        // renderer that is still closing gives false.
        return (!SpatialGUIAPI.isActive() && !renderer.isClosing()) ||
                player != Minecraft.getInstance().player;
    }

    @Inject(
            method = "renderWithTooltipEnd",
            at = @At("HEAD"),
            cancellable = true,
            remap = false,
            require = 0
    )
    private static void spatialGUI$skipWatutCapture(
            GuiGraphics graphics,
            int mouseX,
            int mouseY,
            float partialTick,
            CallbackInfo ci
    ) {
        if (SpatialGUIRenderer.isExtractingScreen) {
            ci.cancel();
        }
    }
}
