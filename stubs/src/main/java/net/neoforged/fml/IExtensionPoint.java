// Stand-in for NeoForge's extension point marker (host stand-in, not the real loader).
package net.neoforged.fml;

public interface IExtensionPoint {
}
