// Stand-in for the game's fluid registry (host stand-in, not the real game).
package net.minecraft.world.level.material;

import net.minecraft.tags.FluidTags;

public class Fluids {
    public static final Fluid EMPTY = new Fluid("minecraft:empty");
    public static final Fluid WATER = new Fluid("minecraft:water", FluidTags.WATER);
    public static final Fluid LAVA = new Fluid("minecraft:lava", FluidTags.LAVA);
}
