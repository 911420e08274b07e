// Stand-in for the player's inventory menu: result, 2x2 crafting, armour, inventory, off hand (host stand-in, not the real game).
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class InventoryMenu extends AbstractContainerMenu {
    public final boolean active;

    /** Vanilla slot order and positions: 0 result, 1-4 crafting, 5-8 armour, 9-35 main, 36-44 hotbar, 45 off hand. */
    public InventoryMenu(Inventory playerInventory, boolean active, Player owner) {
        super(0);
        this.active = active;
        SimpleContainer crafting = new SimpleContainer(5);
        addSlot(new Slot(crafting, 4, 154, 28));
        for (int row = 0; row < 2; row++) {
            for (int col = 0; col < 2; col++) addSlot(new Slot(crafting, col + row * 2, 98 + col * 18, 18 + row * 18));
        }
        for (int k = 0; k < 4; k++) addSlot(new Slot(playerInventory, 39 - k, 8, 8 + k * 18));
        addPlayerSlots(playerInventory, 8, 84);
        addSlot(new Slot(playerInventory, 40, 77, 62));
    }
}
