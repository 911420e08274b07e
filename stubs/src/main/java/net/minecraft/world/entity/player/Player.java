// Stand-in for the game's player entity (host stand-in, not the real game).
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;

    protected Player(Level level) {
        super(level);
        this.eyeHeight = 1.62F;
        this.inventoryMenu = new InventoryMenu(inventory, level == null || !level.isClientSide, this);
        this.containerMenu = inventoryMenu;
    }

    public Inventory getInventory() { return inventory; }

    /** Vanilla: a player's head looks where the player looks. */
    @Override
    public void aiStep() {
        super.aiStep();
        yHeadRot = getYRot();
    }
}
