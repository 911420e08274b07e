// Stand-in for the game's shader program: a name (host stand-in, not the real game).
package net.minecraft.client.renderer;

public class ShaderInstance {
    private final String name;

    /** Stand-in constructor, e.g. new ShaderInstance("position_tex_color"). */
    public ShaderInstance(String name) { this.name = name; }
    public String getName() { return name; }
    @Override public String toString() { return name; }
}
