/*
 * The mod's settings. Every setting is a public instance field holding its default, because
 * ConfigProfiles copies and overrides them by reflection; HANDLER is the only public static field.
 * HANDLER loads and saves them (the @SerialEntry fields) as spatial-gui.json5 in the game's config
 * folder. createScreen
 * builds the settings screen with the config library: tab 0 lists every setting, tab 1 ("Screens")
 * lists the seen screen classes and opens the Screen Manager. Each setting is edited through the
 * config library's controller for its type: a tick box, an enum cycler or a number field.
 */
package org.lorrevex.spatialGUI.config;

import com.mojang.blaze3d.platform.Window;

import dev.isxander.yacl3.api.ButtonOption;
import dev.isxander.yacl3.api.ConfigCategory;
import dev.isxander.yacl3.api.LabelOption;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.YetAnotherConfigLib;
import dev.isxander.yacl3.api.controller.ControllerBuilder;
import dev.isxander.yacl3.api.controller.DoubleFieldControllerBuilder;
import dev.isxander.yacl3.api.controller.EnumControllerBuilder;
import dev.isxander.yacl3.api.controller.FloatFieldControllerBuilder;
import dev.isxander.yacl3.api.controller.IntegerFieldControllerBuilder;
import dev.isxander.yacl3.api.controller.TickBoxControllerBuilder;
import dev.isxander.yacl3.config.v2.api.ConfigClassHandler;
import dev.isxander.yacl3.config.v2.api.SerialEntry;
import dev.isxander.yacl3.config.v2.api.serializer.GsonConfigSerializerBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.neoforged.fml.loading.FMLPaths;

import org.lorrevex.spatialGUI.SpatialGUI;
import org.lorrevex.spatialGUI.render.SpatialGUIRenderer;
import org.lorrevex.spatialGUI.screenmanager.ScreenManagerScreen;

/**
 * Settings are edited in place on the instance that get returns. The settings tab is built from
 * every public instance field by reflection, so any new public field must be one of boolean, int,
 * float, double or an enum, or else be listed in NOT_ON_SETTINGS_TAB.
 */
public class SpatialGUIConfig {
    /**
     * HANDLER is built when the class is initialised, and its serializer calls configDir then. The
     * config folder path must therefore be available before this class is first used. instance()
     * is the live object that get returns, and defaults() supplies the reset values used by
     * createScreen.
     */
    public static final ConfigClassHandler<SpatialGUIConfig> HANDLER = ConfigClassHandler.createBuilder(SpatialGUIConfig.class)
            .id(ResourceLocation.fromNamespaceAndPath(SpatialGUI.MOD_ID, "config"))
            .serializer(handler -> GsonConfigSerializerBuilder.create(handler)
                    .setPath(configDir().resolve("spatial-gui.json5"))
                    .setJson5(true)
                    .build())
            .build();

    // Left off the settings tab: the Screen Manager lists and one-time flags.
    private static final Set<String> NOT_ON_SETTINGS_TAB = Set.of("seenScreens", "enabledScreens",
            "disabledScreens", "editorIntroSeen", "profilePickerTipSeen", "jeiAlignmentChecked");

    /**
     * This is the only non-primitive type that reaches the settings tab, where it gets the enum
     * cycler. EditorHistory also stores it in its undo snapshots.
     */
    public enum ViewMode { FIRST_PERSON, THIRD_PERSON }

    // General
    @SerialEntry
    public boolean enabled = true;
    @SerialEntry
    public ViewMode viewMode = ViewMode.THIRD_PERSON;
    @SerialEntry
    public boolean autoDetectCameraMode = false;
    @SerialEntry
    public boolean useCrosshairForFirstPerson = false;
    @SerialEntry
    public boolean overrideGuiScale = false;
    /**
     * guiScale only takes effect while overrideGuiScale is on, and getEffectiveGuiScale then
     * clamps it to a maximum based on the window size.
     */
    @SerialEntry
    public int guiScale = 3;
    @SerialEntry
    public boolean hideHud = false;
    @SerialEntry
    public boolean hideHotbar = false;
    @SerialEntry
    public boolean editorPausesGame = false;

    // Placement, first person
    @SerialEntry
    public double firstPersonScreenScale = 1.8;
    @SerialEntry
    public double firstPersonScreenDistance = 1.5;
    /**
     * EditorGizmo.resetSelectedHandle writes 0.0 back for this side offset and the height offset
     * below as literals. A changed default here must also be changed there.
     */
    @SerialEntry
    public double firstPersonScreenSideOffset = 0.0;
    @SerialEntry
    public double firstPersonScreenHeightOffset = 0.0;
    @SerialEntry
    public double firstPersonScreenYawOffset = 0.0;
    @SerialEntry
    public double firstPersonScreenPitchOffset = 0.0;
    @SerialEntry
    public float firstPersonPitchClamp = 60f;
    @SerialEntry
    public boolean keepFirstPersonCameraAngle = true;

    // Placement, third person
    @SerialEntry
    public double screenScale = 3.5;
    @SerialEntry
    public double screenDistance = 2.5;
    /**
     * The -0.6 here and the -0.4 below are repeated as literals in
     * EditorGizmo.resetSelectedHandle. Gizmo drags clamp this side offset to ±5 and the height
     * offset to ±3.
     */
    @SerialEntry
    public double screenSideOffset = -0.6;
    @SerialEntry
    public double screenHeightOffset = -0.4;
    @SerialEntry
    public double screenYawOffset = 0.0;
    @SerialEntry
    public double screenPitchOffset = 0.0;
    @SerialEntry
    public boolean mirrorThirdPerson = false;

    // Curve
    @SerialEntry
    public boolean curvedScreenEnabled = false;
    @SerialEntry
    public int curvedScreenArcDegrees = 60;
    @SerialEntry
    public boolean thirdPersonCurvedScreenEnabled = false;
    @SerialEntry
    public int thirdPersonCurvedScreenArcDegrees = 60;

    // Look
    @SerialEntry
    public int screenAlpha = 255;
    @SerialEntry
    public boolean useLinearFiltering = true;
    @SerialEntry
    public boolean enableWorldLightingTint = true;
    @SerialEntry
    public double lightingTintStrength = 100;
    @SerialEntry
    public boolean dropShadowEnabled = true;
    @SerialEntry
    public int dropShadowAlpha = 128;
    @SerialEntry
    public double dropShadowSoftness = 0.03;
    @SerialEntry
    public double dropShadowHorizontalOffset = 0.02;
    @SerialEntry
    public double dropShadowVerticalOffset = -0.02;
    @SerialEntry
    public double dropShadowDepthOffset = 0.01;
    @SerialEntry
    public double dropShadowScaleMultiplier = 1.0;
    @SerialEntry
    public int dropShadowLayers = 3;

    // Animation
    @SerialEntry
    public boolean enableFadeAnimation = true;
    @SerialEntry
    public int fadeDurationMs = 200;
    @SerialEntry
    public boolean enableScaleAnimation = true;
    @SerialEntry
    public int openAnimationDurationMs = 250;
    @SerialEntry
    public int transitionDurationMs = 500;
    @SerialEntry
    public int transitionSkipPercentage = 20;

    // Player
    @SerialEntry
    public boolean renderPlayerInFront = true;
    @SerialEntry
    public int screenOverPlayerAlpha = 96;
    @SerialEntry
    public boolean armSwing = true;
    @SerialEntry
    public boolean handPokeAnimation = true;
    @SerialEntry
    public boolean swingArmOnFirstPersonClick = false;
    @SerialEntry
    public boolean mirrorHeadMovement = false;
    @SerialEntry
    public boolean thirdPersonFrontSpecialCase = true;
    @SerialEntry
    public boolean adjustAvatarForFrontView = true;
    @SerialEntry
    public double avatarBodyRotationOffset = 0.0;
    @SerialEntry
    public float avatarMaxYawOffset = 35f;
    @SerialEntry
    public double avatarBaseYawOffset = 0.0;
    @SerialEntry
    public float avatarMaxPitchOffset = 30f;

    // Screens (the 'Screens' tab and the Screen Manager)
    @SerialEntry
    public List<String> seenScreens = new ArrayList<>();
    /**
     * These lists and the flags below never appear on the settings tab. The Screens tab shows
     * seenScreens only as read-only labels.
     */
    @SerialEntry
    public List<String> enabledScreens = new ArrayList<>();
    @SerialEntry
    public List<String> disabledScreens = new ArrayList<>();

    // One-time flags
    @SerialEntry
    public boolean editorIntroSeen = false;
    @SerialEntry
    public boolean profilePickerTipSeen = false;
    @SerialEntry
    public boolean jeiAlignmentChecked = false;

    /**
     * Bindings built in createScreen write straight into this instance, so edits are visible in
     * memory before save runs.
     */
    public static SpatialGUIConfig get() {
        return HANDLER.instance();
    }

    /** The game's config folder. */
    public static Path configDir() {
        return FMLPaths.CONFIGDIR.get();
    }

    /** guiScale when overridden (capped to the window like the editor caps it), else the vanilla scale. */
    public int getEffectiveGuiScale() {
        Minecraft mc = Minecraft.getInstance();
        Window window = mc == null ? null : mc.getWindow();
        // The game instance or its window can be null early in startup. Then the stored guiScale
        // is returned, raised to at least 1, with no window cap.
        if (window == null) return Math.max(1, guiScale);
        if (overrideGuiScale) {
            // The cap is how many 320×240 blocks fit in the window. A 1920×1080 window gives
            // min(6, 4) = 4, so a guiScale of 5 becomes 4. A window narrower than 320 still allows
            // 1, and the cap never exceeds 6.
            int max = Mth.clamp(Math.min(window.getWidth() / 320, window.getHeight() / 240), 1, 6);
            return Mth.clamp(guiScale, 1, max);
        }
        // The vanilla scale is wanted here, so skipWindowOverride is held true only while the
        // scale is read. Saving prev and restoring it in finally keeps an outer caller's setting,
        // even if getGuiScale throws.
        boolean prev = SpatialGUIRenderer.skipWindowOverride;
        SpatialGUIRenderer.skipWindowOverride = true;
        try {
            // getGuiScale returns a double; the cast truncates it and max keeps the result at
            // least 1.
            return Math.max(1, (int) window.getGuiScale());
        } finally {
            SpatialGUIRenderer.skipWindowOverride = prev;
        }
    }

    /** The settings screen; parent may be null. */
    public static Screen createScreen(Screen parent) {
        SpatialGUIConfig config = get();
        SpatialGUIConfig defaults = HANDLER.defaults();
        ConfigCategory.Builder settings = ConfigCategory.createBuilder()
                .name(Component.translatable("spatial-gui.config.settings"));
        // getFields returns only public fields, so the private exclusion set never shows up. The
        // static check skips HANDLER. Each remaining field becomes one option labelled with its
        // raw field name.
        for (Field field : SpatialGUIConfig.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) || NOT_ON_SETTINGS_TAB.contains(field.getName())) continue;
            settings.option(option(field, config, defaults));
        }
        // The button opens the Screen Manager with the same parent this config screen was given,
        // replacing the config screen. The action ignores its screen and button arguments.
        ConfigCategory.Builder screens = ConfigCategory.createBuilder()
                .name(Component.translatable("spatial-gui.config.screens"))
                .option(ButtonOption.createBuilder()
                        .name(Component.translatable("spatial-gui.config.open_screen_manager"))
                        .action((screen, button) -> Minecraft.getInstance().setScreen(new ScreenManagerScreen(parent)))
                        .build())
                .option(LabelOption.create(Component.translatable("spatial-gui.config.seen_screens", config.seenScreens.size())));
        // The count label above and these labels are both taken from seenScreens when the screen
        // is built. Screens seen while it is open do not appear until it is rebuilt.
        config.seenScreens.forEach(id -> screens.option(LabelOption.create(Component.literal(id))));
        return YetAnotherConfigLib.createBuilder()
                .title(Component.translatable("spatial-gui.config.title"))
                .category(settings.build())
                .category(screens.build())
                .save(() -> {
                    // By the time this callback runs, the bindings' setters have written the
                    // edited values into the live instance, so save writes them to
                    // spatial-gui.json5. The cache is cleared only after the file is written.
                    HANDLER.save();
                    // Profile copies hold old values of global settings until the cache is cleared.
                    ConfigManager.clearCache();
                })
                .build()
                .generateScreen(parent);
    }

    /** The settings tab's option for a field, with the controller for its type. */
    @SuppressWarnings("unchecked")
    private static Option<?> option(Field field, SpatialGUIConfig config, SpatialGUIConfig defaults) {
        // The controller is chosen by exact primitive type. Boxed types such as Integer do not
        // match, and any type other than these four falls to the enum branch.
        Class<?> type = field.getType();
        if (type == boolean.class) return option(field, config, defaults, TickBoxControllerBuilder::create);
        if (type == int.class) return option(field, config, defaults, IntegerFieldControllerBuilder::create);
        if (type == float.class) return option(field, config, defaults, FloatFieldControllerBuilder::create);
        if (type == double.class) return option(field, config, defaults, DoubleFieldControllerBuilder::create);
        // Generic types are erased at run time, so typing the option as ViewMode only satisfies
        // the type checker. The enum class actually handed to the cycler is the field's own type.
        return option(field, config, defaults, (Option<ViewMode> opt) -> EnumControllerBuilder.create(opt).enumClass((Class<ViewMode>) type));
    }

    /**
     * The casts to T are unchecked because access returns Object. Primitive values arrive boxed,
     * so T is Boolean, Integer, Float, Double or the enum.
     */
    @SuppressWarnings("unchecked")
    private static <T> Option<T> option(Field field, SpatialGUIConfig config, SpatialGUIConfig defaults,
                                        Function<Option<T>, ControllerBuilder<T>> controller) {
        // binding takes the default, a getter and a setter, and all three go through access. The
        // default reads the defaults object, while the getter and setter read and write the live
        // config. A null from the controller would turn the setter into a plain read.
        return Option.<T>createBuilder()
                .name(Component.literal(field.getName()))
                .binding((T) access(field, defaults, null), () -> (T) access(field, config, null), value -> access(field, config, value))
                .controller(controller)
                .build();
    }

    /** Reads (value == null) or writes a public field. */
    private static Object access(Field field, SpatialGUIConfig config, Object value) {
        try {
            // Field.set unboxes the value into the primitive field. After a write the field is
            // read back, so the write path also returns the stored value.
            if (value != null) field.set(config, value);
            return field.get(config);
        } catch (IllegalAccessException e) {
            // The fields passed here are public, and wrapping the checked exception lets the
            // binding lambdas call access without a throws clause.
            throw new IllegalStateException(e);
        }
    }
}
