/*
 * Tilts the laser ray in world space by the camera tilt that Aero Camera Sync reports, and does
 * nothing when that mod is absent. tiltRay checks the cached LOADED flag first and only then calls
 * into the nested Bridge, whose static ACS handle is created the first time Bridge is used. The
 * tilt quaternion then rotates the caller's three-element array in place.
 */
package org.lorrevex.spatialGUI.compat;

import com.playsi.aero_cam_sync.api.AcsHandle;
import com.playsi.aero_cam_sync.api.AeroCamSyncApi;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.fml.ModList;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Compat with Aero Camera Sync (mod id {@code aero_cam_sync}). Rotates the world-space
 * laser ray by the camera tilt that ACS reports for the local player.
 *
 * <p>ACS is optional. Its API is only touched from {@link Bridge}, which is reached only
 * after the {@link ModList#isLoaded} check has passed.
 */
public final class AeroCamSyncCompat {
    private AeroCamSyncCompat() {
    }

    /**
     * Rotate a world-space ray ({@code {x, y, z}}) by Aero Camera Sync's current camera
     * tilt, in place. No-op unless the ACS mod is present and a tilt is reported.
     *
     * @param ray         world-space direction to rotate, mutated in place.
     * @param partialTick frame tick delta (interpolation factor between game ticks).
     */
    public static void tiltRay(float[] ray, float partialTick) {
        // This check must come before any reference to Bridge, because the JVM initializes Bridge,
        // and resolves the ACS types it uses, only on that first reference.
        if (!LOADED) return;
        Quaternionf tilt = Bridge.lookTilt(partialTick);
        if (tilt == null) return;

        // The ray must have at least three elements. For example, a 90° turn about +Y maps {1, 0,
        // 0} to about {0, 0, -1}.
        Vector3f v = tilt.transform(new Vector3f(ray[0], ray[1], ray[2]));
        ray[0] = v.x;
        ray[1] = v.y;
        ray[2] = v.z;
    }

    // Presence flag — caches ModList.get().isLoaded("aero_cam_sync").
    private static final boolean LOADED = ModList.get().isLoaded("aero_cam_sync");

    /**
     * The only place this class touches ACS's API. It is loaded only from the guarded
     * use site in {@link #tiltRay}, so ACS classes are never resolved when ACS is absent.
     */
    private static final class Bridge {
        // ACS's client API handle for this mod.
        private static final AcsHandle ACS = AeroCamSyncApi.forMod("spatial_gui");

        /**
         * ACS's current camera tilt for the local player, or {@code null} when there is
         * no player.
         */
        static Quaternionf lookTilt(float partialTick) {
            LocalPlayer player = Minecraft.getInstance().player;
            return player == null ? null : ACS.state(player, partialTick).lookTilt();
        }
    }
}
