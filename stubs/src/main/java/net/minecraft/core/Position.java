// Stand-in for the game's position interface (host stand-in, not the real game).
package net.minecraft.core;

public interface Position {
    double x();

    double y();

    double z();
}
