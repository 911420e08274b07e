// Stand-in for Blaze3D's GL state manager: the blend factor enums (host stand-in, not the real game).
package com.mojang.blaze3d.platform;

public class GlStateManager {
    public enum SourceFactor {
        DST_ALPHA(772), DST_COLOR(774), ONE(1), ONE_MINUS_DST_ALPHA(773), ONE_MINUS_SRC_ALPHA(771), SRC_ALPHA(770),
        SRC_COLOR(768), ZERO(0);

        public final int value;

        SourceFactor(int value) { this.value = value; }
    }

    public enum DestFactor {
        DST_ALPHA(772), ONE(1), ONE_MINUS_DST_ALPHA(773), ONE_MINUS_SRC_ALPHA(771), ONE_MINUS_SRC_COLOR(769),
        SRC_ALPHA(770), ZERO(0);

        public final int value;

        DestFactor(int value) { this.value = value; }
    }
}
