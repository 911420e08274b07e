/*
 * Overrides what Options.getCameraType reports while the renderer captures a hooked screen, so the
 * game renders from the perspective the mod chooses without writing the stored cameraType field.
 * Before any override, it records the real perspective in SpatialGUIClient. During a
 * third-to-first-person close it keeps reporting third-person back until the renderer says the
 * camera closing has finished.
 */
package org.lorrevex.spatialGUI.mixin.client;

import net.minecraft.client.CameraType;
import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import org.lorrevex.spatialGUI.client.SpatialGUIClient;
import org.lorrevex.spatialGUI.config.ConfigManager;
import org.lorrevex.spatialGUI.editor.EditorMode;
import org.lorrevex.spatialGUI.editor.EditorScreen;
import org.lorrevex.spatialGUI.render.SpatialGUIRenderer;

@Mixin(Options.class)
public abstract class OptionsMixin {

    /**
     * Only read here; it holds the player's real perspective.
     */
    @Shadow private CameraType cameraType;

    @Inject(method = "getCameraType", at = @At("HEAD"), cancellable = true)
    private void spatialGUI$forceCameraMode(CallbackInfoReturnable<CameraType> cir) {
        SpatialGUIRenderer renderer = SpatialGUIClient.renderer();
        // With no renderer yet, nothing is overridden and the stored value is returned.
        if (renderer == null) return;
        // Only drive the perspective while the renderer is capturing a hooked screen.
        if (renderer.shouldCapture() && SpatialGUIClient.isEnabled()) {
            // Saved on every capturing call before any override, so the client holds the real
            // setting and not the forced one.
            SpatialGUIClient.setWasThirdPersonCamera(cameraType != CameraType.FIRST_PERSON);
            SpatialGUIClient.setOriginalCameraType(cameraType);

            Screen hooked = renderer.getHookedScreen();
            boolean editorOverride = hooked instanceof EditorScreen && EditorMode.viewOverride() != null;
            
            // With auto-detect on, the real perspective is left alone unless an editor view
            // override exists or a block forced first person. Otherwise first person is returned
            // only when shouldUseFirstPersonMode says so and the screen was not opened from third
            // person.
            if (!ConfigManager.config().autoDetectCameraMode || editorOverride || SpatialGUIClient.getSwitchedToFirstPersonDueToBlock()) {
                boolean isFirstPerson = SpatialGUIClient.shouldUseFirstPersonMode(hooked);
                if (isFirstPerson && !SpatialGUIClient.isOpeningFromThirdPerson()) {
                    cir.setReturnValue(CameraType.FIRST_PERSON);
                } else {
                    cir.setReturnValue(CameraType.THIRD_PERSON_BACK);
                }
            }
        } else if (renderer.isClosingThirdToFirstPerson() && !renderer.isCameraClosingFinished() && SpatialGUIClient.isEnabled()) {
            cir.setReturnValue(CameraType.THIRD_PERSON_BACK);
        }
    }
}
