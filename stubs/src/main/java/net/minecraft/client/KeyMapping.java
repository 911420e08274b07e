// Stand-in for Minecraft's key binding (host stand-in, not the real game): bound key, held state
// and buffered clicks.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.network.chat.Component;

public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();
    private final String name;
    private final String category;
    private InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this(name, InputConstants.Type.KEYSYM, keyCode, category);
    }

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.key = type.getOrCreate(keyCode);
        this.category = category;
        ALL.put(name, this);
    }

    private static List<KeyMapping> bound(InputConstants.Key key) {
        List<KeyMapping> out = new ArrayList<>();
        for (KeyMapping m : ALL.values()) {
            if (m.key.getType() == key.getType() && m.key.getValue() == key.getValue()) out.add(m);
        }
        return out;
    }

    public static void click(InputConstants.Key key) {
        for (KeyMapping m : bound(key)) m.clickCount++;
    }

    public static void set(InputConstants.Key key, boolean held) {
        for (KeyMapping m : bound(key)) m.setDown(held);
    }

    public static void releaseAll() {
        for (KeyMapping m : ALL.values()) m.release();
    }

    public boolean isDown() { return isDown; }
    public void setDown(boolean down) { this.isDown = down; }
    public String getCategory() { return category; }
    public String getName() { return name; }
    public InputConstants.Key getKey() { return key; }
    /**
     * Takes effect at once here, since click and set scan every mapping; in the game the key
     * lookup table only follows after KeyMapping.resetMapping().
     */
    public void setKey(InputConstants.Key key) { this.key = key; }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    private void release() {
        clickCount = 0;
        setDown(false);
    }

    public boolean isUnbound() {
        return key.getType() == InputConstants.UNKNOWN.getType() && key.getValue() == InputConstants.UNKNOWN.getValue();
    }

    public boolean matches(int keysym, int scancode) {
        return keysym == InputConstants.UNKNOWN.getValue()
            ? key.getType() == InputConstants.Type.SCANCODE && key.getValue() == scancode
            : key.getType() == InputConstants.Type.KEYSYM && key.getValue() == keysym;
    }

    public Component getTranslatedKeyMessage() { return key.getDisplayName(); }

    public String saveString() { return key.getName(); }
}
