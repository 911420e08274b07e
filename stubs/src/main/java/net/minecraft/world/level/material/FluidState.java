// Stand-in for the game's fluid state (host stand-in, not the real game).
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

public final class FluidState {
    public static final FluidState EMPTY = Fluids.EMPTY.defaultFluidState();
    private final Fluid type;

    FluidState(Fluid type) { this.type = type; }
    public Fluid getType() { return type; }
    public boolean isEmpty() { return type == Fluids.EMPTY; }
    public boolean is(TagKey<Fluid> tag) { return type.is(tag); }
    public boolean is(Fluid fluid) { return type == fluid; }
    @Override public String toString() { return type.toString(); }
}
