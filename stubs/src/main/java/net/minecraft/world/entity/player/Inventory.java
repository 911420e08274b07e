// Stand-in for the player's inventory: 36 main slots, 4 armour, 1 off hand (host stand-in, not the real game).
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.SimpleContainer;

public class Inventory extends SimpleContainer {
    public final Player player;
    public int selected;

    public Inventory(Player player) {
        super(41);
        this.player = player;
    }

    public Component getName() { return Component.translatable("container.inventory"); }

    public Component getDisplayName() { return getName(); }
}
