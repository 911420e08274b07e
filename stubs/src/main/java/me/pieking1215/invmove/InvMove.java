// Stand-in for InvMove's client entry (other mod; its classes exist only when "invmove" is in standin.mods): with a
// screen open, where the game presses no key mappings, the movement keys follow the keys held on the keyboard.
package me.pieking1215.invmove;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

@Mod(value = "invmove", dist = Dist.CLIENT)
public final class InvMove {
    public InvMove() {
        NeoForge.EVENT_BUS.addListener(ClientTickEvent.Pre.class, e -> moveInScreen(Minecraft.getInstance()));
    }

    private static void moveInScreen(Minecraft mc) {
        if (mc.screen == null || mc.player == null) return;
        Options o = mc.options;
        long window = mc.getWindow().getWindow();
        for (KeyMapping m : new KeyMapping[] {o.keyUp, o.keyDown, o.keyLeft, o.keyRight, o.keyJump, o.keyShift, o.keySprint}) {
            InputConstants.Key key = m.getKey();
            m.setDown(key.getType() == InputConstants.Type.KEYSYM && InputConstants.isKeyDown(window, key.getValue()));
        }
    }
}
