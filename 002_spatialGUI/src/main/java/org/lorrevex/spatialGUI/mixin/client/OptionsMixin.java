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

    @Shadow
    private CameraType cameraType;

    /**
     * Runs at the head of every getCameraType call, so all callers see the override.
     */
    @Inject(method = "getCameraType", at = @At("HEAD"), cancellable = true)
    private void spatialGUI$forceCameraMode(CallbackInfoReturnable<CameraType> cir) {
        SpatialGUIRenderer renderer = SpatialGUIClient.renderer();

        if (renderer.shouldCapture() && SpatialGUIClient.isEnabled()) {
            // Records the unoverridden field on every call while capturing, before any return
            // value is forced.
            SpatialGUIClient.setWasThirdPersonCamera(cameraType != CameraType.FIRST_PERSON);
            SpatialGUIClient.setOriginalCameraType(cameraType);

            Screen hooked = renderer.getHookedScreen();
            boolean editorOverride = hooked instanceof EditorScreen && EditorMode.viewOverride() != null;
            // With auto-detect on, the real camera type is returned unless an editor view override
            // is set.
            if (ConfigManager.config().autoDetectCameraMode && !editorOverride) {
                return;
            }

            boolean isFirstPerson = SpatialGUIClient.shouldUseFirstPersonMode(hooked);
            if (isFirstPerson) {
                cir.setReturnValue(CameraType.FIRST_PERSON);
            } else {
                cir.setReturnValue(CameraType.THIRD_PERSON_BACK);
            }
        } else if (renderer.isClosingThirdToFirstPerson() && SpatialGUIClient.isEnabled()) {
            cir.setReturnValue(CameraType.THIRD_PERSON_BACK);
        }
    }
}
