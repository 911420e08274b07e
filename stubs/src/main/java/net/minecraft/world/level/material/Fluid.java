// Stand-in for the game's fluid type (host stand-in, not the real game).
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

import java.util.Set;

public class Fluid {
    private final String name;
    private final Set<TagKey<Fluid>> tags;
    private FluidState defaultState;

    @SafeVarargs
    public Fluid(String name, TagKey<Fluid>... tags) {
        this.name = name;
        // Tags are fixed here; the game binds fluid tags from loaded data.
        this.tags = Set.of(tags);
    }

    public FluidState defaultFluidState() {
        if (defaultState == null) defaultState = new FluidState(this);
        return defaultState;
    }

    public boolean is(TagKey<Fluid> tag) { return tags.contains(tag); }
    @Override public String toString() { return name; }
}
