/*
 * Forces SpatialGUIRenderer.skipWindowOverride to true while SubtitleOverlay.render runs, then
 * puts back the value it held before, so the HEAD and RETURN hooks work as a pair.
 */
package org.lorrevex.spatialGUI.mixin.hud;

import net.minecraft.client.gui.components.SubtitleOverlay;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.lorrevex.spatialGUI.render.SpatialGUIRenderer;

@Mixin(SubtitleOverlay.class)
public class SubtitleOverlayMixin {

    /**
     * Keeps the flag's earlier value between the two hooks; restoring it rather than writing false
     * leaves an outer caller's setting intact.
     */
    @Unique
    private boolean wasSkipped;

    @Inject(method = "render", at = @At("HEAD"))
    private void spatialGUI$skipWindowOverrideSubtitles(CallbackInfo ci) {
        wasSkipped = SpatialGUIRenderer.skipWindowOverride;
        SpatialGUIRenderer.skipWindowOverride = true;
    }

    @Inject(method = "render", at = @At("RETURN"))
    private void spatialGUI$restoreWindowOverrideSubtitles(CallbackInfo ci) {
        SpatialGUIRenderer.skipWindowOverride = wasSkipped;
    }
}
