package org.lorrevex.spatialGUI.mixin.accessor;

import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Calls {@link Screen}'s {@code clearFocus()} on a specific instance. */
@Mixin(Screen.class)
public interface ScreenInvoker {

    /**
     * Lets outside code clear focus on any given Screen instance.
     */
    @Invoker("clearFocus")
    void invokeClearFocus();
}
