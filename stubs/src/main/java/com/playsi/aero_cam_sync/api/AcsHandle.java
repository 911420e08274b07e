// Stand-in for Aero Camera Sync's per-mod API handle (other mod's API).
package com.playsi.aero_cam_sync.api;

import net.minecraft.world.entity.player.Player;
import org.joml.Quaternionf;

public final class AcsHandle {
    AcsHandle() {
    }

    public AcsState state(Player player, float partialTick) {
        return new AcsState(AeroCamSyncApi.lookTilt == null ? null : new Quaternionf(AeroCamSyncApi.lookTilt));
    }
}
