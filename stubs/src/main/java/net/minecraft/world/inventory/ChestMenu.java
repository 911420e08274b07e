// Stand-in for the chest menu: the chest rows above the player's inventory (host stand-in, not the real game).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;

public class ChestMenu extends AbstractContainerMenu {
    private final int containerRows;

    /**
     * Unlike the game's ChestMenu, this stub never checks that the container holds rows*9 slots
     * and never calls startOpen.
     */
    public ChestMenu(int containerId, Inventory playerInventory, Container container, int rows) {
        super(containerId);
        this.containerRows = rows;
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < 9; col++) addSlot(new Slot(container, col + row * 9, 8 + col * 18, 18 + row * 18));
        }
        addPlayerSlots(playerInventory, 8, 103 + (rows - 4) * 18);
    }

    public static ChestMenu threeRows(int containerId, Inventory playerInventory) {
        return new ChestMenu(containerId, playerInventory, new SimpleContainer(27), 3);
    }

    public int getRowCount() { return containerRows; }
}
