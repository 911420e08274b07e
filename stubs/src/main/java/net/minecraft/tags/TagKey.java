// Stand-in for the game's tag key (host stand-in, not the real game).
package net.minecraft.tags;

public record TagKey<T>(String location) {
    public static <T> TagKey<T> create(String location) { return new TagKey<>(location); }
}
