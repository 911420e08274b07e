// Stand-in for Aero Camera Sync's client API entry (other mod; its classes exist only when "aero_cam_sync" is in standin.mods).
package com.playsi.aero_cam_sync.api;

import org.joml.Quaternionf;

public final class AeroCamSyncApi {
    static Quaternionf lookTilt; // null: no tilt reported

    private AeroCamSyncApi() {
    }

    public static AcsHandle forMod(String modId) { return new AcsHandle(); }

    // Stand-in: a driver or test sets the camera tilt ACS reports (null for none).
    public static void setLookTilt(Quaternionf tilt) { lookTilt = tilt == null ? null : new Quaternionf(tilt); }
}
