/*
 * Mixin-generated accessors give direct read and write access to MouseHandler's private grab flag,
 * first-move flag, cursor position and pending deltas, with one getter and one setter for each
 * field.
 */
package org.lorrevex.spatialGUI.mixin.accessor;

import net.minecraft.client.MouseHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Reads/writes {@link MouseHandler} state: grab state, first-move flag, raw
 *  position and accumulated deltas. */
@Mixin(MouseHandler.class)
public interface MouseHandlerAccessor {

    /**
     * A generated setter only assigns the field and runs no other MouseHandler logic.
     */
    @Accessor("mouseGrabbed")
    void setMouseGrabbed(boolean grabbed);

    @Accessor("mouseGrabbed")
    boolean getMouseGrabbed();

    @Accessor("ignoreFirstMove")
    boolean getIgnoreFirstMove();

    @Accessor("ignoreFirstMove")
    void setIgnoreFirstMove(boolean v);

    /**
     * Each getter shares its field name with a setter, and Mixin tells them apart by return type
     * and parameters.
     */
    @Accessor("xpos")
    double getRawXpos();

    @Accessor("ypos")
    double getRawYpos();

    @Accessor("xpos")
    void setRawXpos(double v);

    @Accessor("ypos")
    void setRawYpos(double v);

    @Accessor("accumulatedDX")
    double getAccumulatedDX();

    @Accessor("accumulatedDY")
    double getAccumulatedDY();

    @Accessor("accumulatedDX")
    void setAccumulatedDX(double v);

    @Accessor("accumulatedDY")
    void setAccumulatedDY(double v);
}
