// Stand-in for Aero Camera Sync's camera state for one player and frame (other mod's API).
package com.playsi.aero_cam_sync.api;

import org.joml.Quaternionf;

public record AcsState(Quaternionf lookTilt) {
}
