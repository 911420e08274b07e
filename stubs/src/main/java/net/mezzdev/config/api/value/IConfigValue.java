// Stand-in for the config value of JEI's config library (other mod; present only when "jei" is in standin.mods).
package net.mezzdev.config.api.value;

public interface IConfigValue<T> {
    T get();

    void set(T value);
}
