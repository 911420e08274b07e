// Stand-in for the game's living entity: body/head yaw and the arm swing (host stand-in, not the real game).
package net.minecraft.world.entity;

import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import standin.DrawLog;

public abstract class LivingEntity extends Entity {
    public float yBodyRot, yBodyRotO;
    public float yHeadRot, yHeadRotO;
    public boolean swinging;
    public int swingTime;
    public InteractionHand swingingArm;
    public float attackAnim, oAttackAnim;
    private boolean fallFlying;
    private ItemStack mainHand = ItemStack.EMPTY;

    protected LivingEntity(Level level) { super(level); }
    public void swing(InteractionHand hand) { swing(hand, false); }

    /** Vanilla: (re)starts the swing unless one is in its first half; records "swing MAIN_HAND". */
    public void swing(InteractionHand hand, boolean updateSelf) {
        if (!swinging || swingTime >= getCurrentSwingDuration() / 2 || swingTime < 0) {
            swingTime = -1;
            swinging = true;
            swingingArm = hand;
            DrawLog.event("swing " + hand);
        }
    }

    public int getCurrentSwingDuration() { return 6; }

    protected void updateSwingTime() {
        int i = getCurrentSwingDuration();
        if (swinging) {
            ++swingTime;
            if (swingTime >= i) {
                swingTime = 0;
                swinging = false;
            }
        } else {
            swingTime = 0;
        }
        attackAnim = (float) swingTime / i;
    }

    public float getAttackAnim(float partialTick) {
        float f = attackAnim - oAttackAnim;
        if (f < 0.0F) ++f;
        return oAttackAnim + f * partialTick;
    }

    public boolean isFallFlying() { return fallFlying; }

    /** Stand-in: start or stop elytra flight. */
    public void setFallFlying(boolean flying) { fallFlying = flying; }
    public ItemStack getMainHandItem() { return mainHand; }

    /** Stand-in: what the player holds (the off hand stays empty). */
    public void setMainHandItem(ItemStack stack) { mainHand = stack; }

    @Override
    public void baseTick() {
        oAttackAnim = attackAnim;
        super.baseTick();
        yBodyRotO = yBodyRot;
        yHeadRotO = yHeadRot;
    }

    /** No physics in the stand-in: subclasses move and look here (the local player by its input). */
    public void aiStep() {}

    @Override
    public void tick() {
        super.tick();
        aiStep();
        updateSwingTime();
        double dx = getX() - xo, dz = getZ() - zo;
        boolean moved = dx * dx + dz * dz > 0.0025F;
        tickHeadTurn(moved || attackAnim > 0.0F ? getYRot() : yBodyRot);
    }

    /** Vanilla: the body turns towards the target and never more than 50 degrees from the look yaw. */
    protected void tickHeadTurn(float target) {
        yBodyRot += Mth.wrapDegrees(target - yBodyRot) * 0.3F;
        float f = Mth.wrapDegrees(getYRot() - yBodyRot);
        if (Math.abs(f) > 50.0F) yBodyRot += f - Math.signum(f) * 50.0F;
    }
}
