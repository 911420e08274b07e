// Stand-in for Iris's public API (other mod; its classes exist only when "iris" is in standin.mods).
package net.irisshaders.iris.api.v0;

public final class IrisApi {
    private static final IrisApi INSTANCE = new IrisApi();
    private boolean shaderPackInUse;

    private IrisApi() {
    }

    public static IrisApi getInstance() { return INSTANCE; }

    public boolean isShaderPackInUse() { return shaderPackInUse; }

    // Stand-in: the player picks a shader pack (true) or turns shaders off (false) in Iris's settings.
    public void setShaderPackInUse(boolean inUse) { shaderPackInUse = inUse; }
}
