/*
 * Client-only mod entry point. The constructor first loads settings through initCommon, then
 * registers a factory with the mod container so the mod list can open the settings screen, and
 * finally builds SpatialGUIClient on the mod event bus.
 */
package org.lorrevex.spatialGUI;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.lorrevex.spatialGUI.client.SpatialGUIClient;
import org.lorrevex.spatialGUI.config.ConfigManager;
import org.lorrevex.spatialGUI.config.SpatialGUIConfig;

@Mod(value = SpatialGUI.MOD_ID, dist = Dist.CLIENT)
public class SpatialGUI {
    public static final String MOD_ID = "spatial_gui";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
    /**
     * Reassigned by every initCommon call, so a reference read earlier can point to a different
     * object than the current one.
     */
    public static SpatialGUIConfig config = new SpatialGUIConfig();

    public SpatialGUI(ModContainer container, IEventBus modBus) {
        initCommon();
        container.registerExtensionPoint(IConfigScreenFactory.class,
                (modContainer, parentScreen) -> SpatialGUIConfig.createScreen(parentScreen));
        new SpatialGUIClient(modBus);
    }

    public static void initCommon() {
        LOGGER.info("Initializing Spatial GUI");
        // The handler loads before get() is read, so the field is assigned from the loaded
        // settings. ConfigManager.reload() runs last, and the message it returns is ignored here.
        SpatialGUIConfig.HANDLER.load();
        config = SpatialGUIConfig.get();
        ConfigManager.reload();
    }
}
