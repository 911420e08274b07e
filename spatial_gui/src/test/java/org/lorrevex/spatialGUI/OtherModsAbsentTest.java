package org.lorrevex.spatialGUI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.extensibility.IMixinConfig;

/** In a game with no other mod loaded, the compat plugin leaves every compat mixin out. */
@ExtendWith(InGame.class)
class OtherModsAbsentTest {
    @Test
    void compatMixinsStayOutAndTheOtherModsClassesDoNotExist() {
        Minecraft.getInstance().mouseHandler.xpos(); // MouseHandlerMixin has been applied
        // Mixin files an applied mixin under the mixin class itself; its config is the mod's mixins json.
        IMixinConfig config = Mixins.getMixinsForClass("org.lorrevex.spatialGUI.mixin.input.MouseHandlerMixin").iterator().next().getConfig();
        assertEquals(List.of(), config.getPlugin().getMixins());
        assertEquals(List.of(), config.getTargets().stream().filter(t -> !t.startsWith("net.minecraft.") && !t.startsWith("com.mojang.")).toList());
        assertThrows(ClassNotFoundException.class, () -> Class.forName(
                "com.github.exopandora.shouldersurfing.client.renderer.CrosshairRenderer", false, getClass().getClassLoader()));
    }
}
