// Stand-in for the game's level: fluids and light per block, nothing else (host stand-in, not the real game).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.material.FluidState;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class Level {
    public final boolean isClientSide;
    private final Map<BlockPos, FluidState> fluids = new HashMap<>();
    private final Map<BlockPos, Integer> light = new HashMap<>();
    private int defaultLight = 15;
    private final Set<BlockPos> solid = new HashSet<>();

    protected Level(boolean isClientSide) { this.isClientSide = isClientSide; }
    public FluidState getFluidState(BlockPos pos) { return fluids.getOrDefault(pos, FluidState.EMPTY); }

    /** Stand-in: puts a fluid (e.g. Fluids.WATER.defaultFluidState()) at a block. */
    public void setFluidState(BlockPos pos, FluidState state) { fluids.put(pos, state); }

    /** Light level 0..15 at a block (sky and block light combined). */
    public int getMaxLocalRawBrightness(BlockPos pos) { return light.getOrDefault(pos, defaultLight); }

    /** Stand-in: the light at one block. */
    public void setLight(BlockPos pos, int level) { light.put(pos, level); }

    /** Stand-in: the light everywhere not set per block (default 15). */
    public void setDefaultLight(int level) { defaultLight = level; }

    /** Stand-in: whether a full solid block is at pos (only the camera checks it). */
    public boolean isSolid(BlockPos pos) { return solid.contains(pos); }

    /** Stand-in: puts (true) or removes a solid block. */
    public void setSolid(BlockPos pos, boolean isSolid) { if (isSolid) solid.add(pos); else solid.remove(pos); }
}
