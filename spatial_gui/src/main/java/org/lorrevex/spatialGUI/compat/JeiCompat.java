/*
 * Moves JEI's ingredient and bookmark panels one time, using reflection only. tick returns at once
 * after the saved jeiAlignmentChecked flag is set; until then, on every 20th player tick it calls
 * alignLists and swallows any exception it throws. alignLists reads JEI's optional client configs
 * and sets and saves the flag as soon as they exist. It then has setAlignment compare and write
 * four alignment values, and a chat message reports any change.
 */
package org.lorrevex.spatialGUI.compat;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

import org.lorrevex.spatialGUI.SpatialGUI;
import org.lorrevex.spatialGUI.client.SpatialGUIClient;
import org.lorrevex.spatialGUI.config.SpatialGUIConfig;

/**
 * Compat with Just Enough Items. Once JEI's client config is available, moves the
 * ingredient panel to the left/center and the bookmark panel to the right/center,
 * one time only.
 *
 * <p>JEI is optional at runtime, so all of its classes are only ever touched via reflection.
 *
 * @see SpatialGUI#config {@code config.jeiAlignmentChecked}
 */
public final class JeiCompat {
    private JeiCompat() {
    }

    // JEI alignment enum classes, referenced only by name so nothing on the JEI side is
    // loaded directly.
    private static final String HORIZONTAL = "mezz.jei.api.gui.placement.HorizontalAlignment";
    private static final String VERTICAL = "mezz.jei.api.gui.placement.VerticalAlignment";

    /**
     * Checks for a client-side JEI config to fix the alignment, if needed. Tries once a
     * second (every 20 player ticks) until the config is available.
     *
     * @see #alignLists(Minecraft)
     */
    public static void tick(Minecraft mc) {
        // The flag lives in the saved global config, so once it is set this returns at once in
        // every later session too.
        if (SpatialGUI.config.jeiAlignmentChecked) return;
        if (mc.player == null || !SpatialGUIClient.isEnabled()) return;

        // Tick counts 0, 20 and 40 pass this check, while tick 25 returns because 25 % 20 is 5.
        if (mc.player.tickCount % 20 != 0) return;

        // Catching Throwable also covers the ClassNotFoundException and linkage errors that are
        // thrown when JEI is not installed.
        try {
            alignLists(mc);
        } catch (Throwable e) {
            // JEI absent or not ready yet; try again later.
        }
    }

    /**
     * The JEI client config looks like this:
     * <pre>
     * IClientConfigs
     * ├── getIngredientListConfig(): IIngredientGridConfig ── the ingredient panel
     * │     ├── horizontalAlignment(): IConfigValue&lt;HorizontalAlignment&gt;
     * │     │     ├── .get()
     * │     │     └── .set(x)
     * │     └── verticalAlignment(): IConfigValue&lt;VerticalAlignment&gt;
     * └── getBookmarkListConfig(): IIngredientGridConfig ── bookmark panel. Same shape as above.
     * </pre>
     * We move the ingredient panel to the left/center, and the bookmark panel to the right/center.
     */
    private static void alignLists(Minecraft mc) throws ReflectiveOperationException {
        // getOptionalClientConfigs is a static method, so it is invoked with a null receiver, and
        // its result is cast to Optional below.
        Object internalConfigs = Class.forName("mezz.jei.common.Internal").getMethod("getOptionalClientConfigs")
                .invoke(null);
        Object config = ((Optional<?>) internalConfigs).orElse(null);
        if (config == null) return; // JEI present, but its config isn't up yet

        // JEI's config is ready: mark it as checked so this runs only once.
        SpatialGUI.config.jeiAlignmentChecked = true;
        // The flag is saved before the writes below, so those writes are tried at most once, even
        // if one of them throws.
        SpatialGUIConfig.HANDLER.save();

        // The methods are looked up on the JEI interface, not on the runtime class of config.
        Class<?> clientConfigsClass = Class.forName("mezz.jei.common.config.IClientConfigs");
        boolean changed = false;
        // The finally block sends the message even when a later reflective call throws after an
        // earlier value was already changed. The exception still goes on to tick.
        try {
            Object ingredientConfig = clientConfigsClass.getMethod("getIngredientListConfig").invoke(config);
            if (setAlignment(ingredientConfig, "horizontalAlignment", HORIZONTAL, "LEFT")) changed = true;
            if (setAlignment(ingredientConfig, "verticalAlignment", VERTICAL, "CENTER")) changed = true;

            Object bookmarkConfig = clientConfigsClass.getMethod("getBookmarkListConfig").invoke(config);
            if (setAlignment(bookmarkConfig, "horizontalAlignment", HORIZONTAL, "RIGHT")) changed = true;
            if (setAlignment(bookmarkConfig, "verticalAlignment", VERTICAL, "CENTER")) changed = true;
        } finally {
            // Report if we actually moved something this run.
            if (changed) {
                sendMessage(mc, Component.translatable("spatial-gui.jei.alignment_moved"));
            }
        }
    }

    /**
     * Sets one alignment value of a JEI grid config to the given enum constant.
     *
     * @return {@code true} if the value was changed.
     */
    private static boolean setAlignment(Object gridConfig, String getterMethodName, String enumClassName, String enumValueName)
            throws ReflectiveOperationException {
        // 1) get the matching IConfigValue object from the getter method
        Object configValueObj = Class.forName("mezz.jei.common.config.IIngredientGridConfig").getMethod(getterMethodName).invoke(gridConfig);
        // set is looked up with an Object parameter because the generic parameter of set erases to
        // Object.
        Class<?> configValueClass = Class.forName("net.mezzdev.config.api.value.IConfigValue");

        // 2) grab the target enum value
        Object targetEnum = Class.forName(enumClassName).getField(enumValueName).get(null);
        // 3) read the current value
        Object currentValue = configValueClass.getMethod("get").invoke(configValueObj);
        // 4) if there's a mismatch, write the target value
        if (targetEnum.equals(currentValue)) return false;

        configValueClass.getMethod("set", Object.class).invoke(configValueObj, targetEnum);
        return true;
    }

    /** Writes a chat message to the player. */
    private static void sendMessage(Minecraft mc, Component message) {
        // mc.player is not null here, because tick returns when it is null earlier in the same
        // call.
        mc.player.sendSystemMessage(message);
    }

}
