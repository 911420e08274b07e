/*
 * Decides once, when mixin configs load, which optional compatibility mixins are registered. Each
 * map entry pairs a mixin class name, relative to this package, with the mod id it targets.
 * getMixins keeps an entry only when its class file is on the classpath and that mod appears in
 * the loading mod list. The other plugin hooks do nothing and shouldApplyMixin accepts everything,
 * so all filtering happens in getMixins.
 */
package org.lorrevex.spatialGUI.mixin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.neoforged.fml.loading.LoadingModList;

import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

public class SpatialGUICompatMixinPlugin implements IMixinConfigPlugin {

    /**
     * Returns true when the loading mod list holds a file for the id; an unknown id gives false.
     */
    private static boolean isModLoaded(String id) { return LoadingModList.get().getModFileById(id) != null; }

    /**
     * Keys are relative to the mixin package because getMixins builds resource paths from them,
     * and several keys may share one mod id, as the two controlify entries do. Map.ofEntries
     * rejects duplicate keys when the class initialises and has no fixed iteration order, so the
     * order of the returned list can vary.
     */
    private static final Map<String, String> OPTIONAL_MIXINS = Map.ofEntries(
        Map.entry("compat.ControlifyMixin", "controlify"),
        Map.entry("compat.ControlifyNeoForgeMixin", "controlify"),
        Map.entry("compat.OwoBlurMixin", "owo"),
        Map.entry("compat.PolytoneMixin", "polytone"),

        Map.entry("compat.SophisticatedCoreMixin", "sophisticatedcore"),
        Map.entry("compat.CreateStockKeeperMixin", "create"),
        Map.entry("compat.StorageDrawersMixin", "storagedrawers"),
        Map.entry("compat.ShoulderSurfingCrosshairMixin", "shouldersurfing"),
        Map.entry("compat.WatutMixin", "watut"),
        Map.entry("compat.LeawindsTPCrosshairMixin", "leawind_third_person"),
        Map.entry("compat.DynamicCrosshairMixin", "dynamiccrosshair"),
        Map.entry("compat.JourneyMapMixin", "journeymap"),
        Map.entry("compat.BetterThirdPersonMixin", "betterthirdperson")
    );

    @Override
    public List<String> getMixins() {
        List<String> mixins = new ArrayList<>();
        OPTIONAL_MIXINS.forEach((mixin, modId) -> {
            // Only list a compat mixin whose class actually made it into the jar,
            // so a missing class is never handed to Mixin.
            String path = "org/lorrevex/spatialGUI/mixin/" + mixin.replace('.', '/') + ".class";
            boolean compiled = getClass().getClassLoader().getResource(path) != null;
            // Both checks must pass, so a compiled mixin whose mod is absent is also left out.
            if (compiled && isModLoaded(modId)) {
                mixins.add(mixin);
            }
        });
        return mixins;
    }

    @Override public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {}
    @Override public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {}
    @Override public void onLoad(String mixinPackage) {}
    @Override public String getRefMapperConfig() { return ""; }
    /**
     * Always true, since unwanted compat mixins were already dropped in getMixins.
     */
    @Override public boolean shouldApplyMixin(String targetClassName, String mixinClassName) { return true; }
    @Override public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {}
}
