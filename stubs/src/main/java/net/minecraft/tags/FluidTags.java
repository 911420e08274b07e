// Stand-in for the game's fluid tags (host stand-in, not the real game).
package net.minecraft.tags;

import net.minecraft.world.level.material.Fluid;

public final class FluidTags {
    public static final TagKey<Fluid> WATER = TagKey.create("minecraft:water");
    public static final TagKey<Fluid> LAVA = TagKey.create("minecraft:lava");

    private FluidTags() {}
}
