package org.lorrevex.spatialGUI.mixin.compat;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import org.lorrevex.spatialGUI.util.GuiScaleUtil;

/**
 * Compatibility shim for Create's {@code StockKeeperRequestScreen}.
 *
 * <p>Sets {@link GuiScaleUtil#pendingOverride} for the duration of
 * {@code getAppropriateHeight}.
 *
 * <p>{@link Pseudo} + {@code require = 0}: this mixin is harmless if Create
 * isn't installed.
 */
@Pseudo
@Mixin(targets = {
        "com.zurrtum.create.client.content.logistics.stockTicker.StockKeeperRequestScreen",
        "com.simibubi.create.content.logistics.stockTicker.StockKeeperRequestScreen"
}, remap = false)
public abstract class CreateStockKeeperMixin {

    // Raised for the duration of getAppropriateHeight so anything it calls sees the override.
    @Inject(method = "getAppropriateHeight", at = @At("HEAD"), remap = false, require = 0)
    private static void spatialGUI$overrideStart(CallbackInfoReturnable<Integer> cir) {
        GuiScaleUtil.pendingOverride = true;
    }

    @Inject(method = "getAppropriateHeight", at = @At("RETURN"), remap = false, require = 0)
    private static void spatialGUI$overrideEnd(CallbackInfoReturnable<Integer> cir) {
        // Not cleared if the method throws, since RETURN injections skip exceptional exits.
        GuiScaleUtil.pendingOverride = false;
    }

}
