// Stand-in for NeoForge's mod construction: builds each @Mod class with its container and mod bus (host stand-in).
package net.neoforged.fml;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

public final class ModLoader {
    private ModLoader() {
    }

    // Called by standin.launch.Launcher inside the mixin class loader: modIds[i] is built from modClasses[i] (if any).
    public static List<Object> loadMods(String[] modIds, String[] modClasses) throws Throwable {
        List<Object> mods = new ArrayList<>();
        List<ModContainer> built = new ArrayList<>();
        ClassLoader loader = ModLoader.class.getClassLoader();
        for (int i = 0; i < modIds.length; i++) {
            IEventBus bus = BusBuilder.builder().markerType(IModBusEvent.class).allowPerPhasePost().build();
            ModContainer container = new ModContainer(modIds[i], bus);
            ModList.get().add(container);
            if (modClasses[i] != null) mods.add(construct(Class.forName(modClasses[i], true, loader), container)); // null: no @Mod class
            built.add(container);
        }
        // NeoForge posts the registration events on every mod bus once all mods are constructed.
        for (ModContainer container : built) {
            container.getEventBus().post(new RegisterKeyMappingsEvent(Minecraft.getInstance().options));
        }
        return mods;
    }

    // As FMLModContainer: one public constructor whose parameters are IEventBus, ModContainer and/or Dist.
    private static Object construct(Class<?> modClass, ModContainer container) throws Throwable {
        Constructor<?>[] ctors = modClass.getConstructors();
        if (ctors.length != 1) throw new IllegalStateException(modClass + " needs exactly one public constructor");
        Constructor<?> ctor = ctors[0];
        Class<?>[] types = ctor.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            if (types[i] == IEventBus.class) args[i] = container.getEventBus();
            else if (types[i].isAssignableFrom(ModContainer.class)) args[i] = container;
            else if (types[i] == Dist.class) args[i] = Dist.CLIENT;
            else throw new IllegalStateException("Unsupported @Mod constructor parameter " + types[i] + " in " + modClass);
        }
        try {
            return ctor.newInstance(args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
