package org.lorrevex.spatialGUI.mixin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.neoforged.fml.loading.LoadingModList;

import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

/**
 * Limits the compat mixins to those whose target mod is present.
 */
public class SpatialGUICompatMixinPlugin implements IMixinConfigPlugin {
	private static boolean isModLoaded(String id) {
		return LoadingModList.get().getModFileById(id) != null;
	}

	/**
	 * Keys are mixin class names relative to this package, and values are the mod ids they need.
	 */
	private static final Map<String, String> OPTIONAL_MIXINS = Map.of(
			"compat.ControlifyMixin", "controlify",
			"compat.ControlifyNeoForgeMixin", "controlify",
			"compat.DynamicCrosshairMixin", "dynamiccrosshair",
			"compat.OwoBlurMixin", "owo",
			"compat.PolytoneMixin", "polytone",
			"compat.SophisticatedCoreMixin", "sophisticatedcore",
			"compat.CreateStockKeeperMixin", "create",
			"compat.StorageDrawersMixin", "storagedrawers"
	);

	@Override
	public List<String> getMixins() {
		List<String> mixins = new ArrayList<>();
		OPTIONAL_MIXINS.forEach((mixin, modId) -> {
			// A mixin is listed only when its class file exists on the classpath and its mod is in
			// the loading list.
			String path = "org/lorrevex/spatialGUI/mixin/" + mixin.replace('.', '/') + ".class";
			boolean compiled = getClass().getClassLoader().getResource(path) != null;
			if (compiled && isModLoaded(modId)) mixins.add(mixin);
		});
		return mixins;
	}

	@Override
	public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {}

	@Override
	public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {}

	@Override
	public void onLoad(String mixinPackage) {}

	@Override
	public String getRefMapperConfig() { return ""; }

	/**
	 * All filtering happens in getMixins, so every listed mixin applies.
	 */
	@Override
	public boolean shouldApplyMixin(String targetClassName, String mixinClassName) { return true; }

	@Override
	public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {}
}
