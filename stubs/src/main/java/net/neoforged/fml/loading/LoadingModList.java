// Stand-in for NeoForge's early mod list, asked by mixin plugins; answers from standin.mods (host stand-in).
package net.neoforged.fml.loading;

import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.moddiscovery.ModFileInfo;

public final class LoadingModList {
    private static final LoadingModList INSTANCE = new LoadingModList();

    public static LoadingModList get() { return INSTANCE; }

    public ModFileInfo getModFileById(String modId) {
        return ModList.listed(modId) ? new ModFileInfo(modId) : null;
    }
}
