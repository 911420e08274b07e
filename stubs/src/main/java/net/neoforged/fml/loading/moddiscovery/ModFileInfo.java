// Stand-in for NeoForge's description of a discovered mod file (host stand-in, not the real loader).
package net.neoforged.fml.loading.moddiscovery;

public record ModFileInfo(String modId) {
}
