// Stand-in for Minecraft's game options (host stand-in, not the real game).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class Options {
    private static final String MOVEMENT = "key.categories.movement", INVENTORY = "key.categories.inventory",
        GAMEPLAY = "key.categories.gameplay", MISC = "key.categories.misc";
    public final KeyMapping keyUp = new KeyMapping("key.forward", 87, MOVEMENT);           // W
    public final KeyMapping keyLeft = new KeyMapping("key.left", 65, MOVEMENT);            // A
    public final KeyMapping keyDown = new KeyMapping("key.back", 83, MOVEMENT);            // S
    public final KeyMapping keyRight = new KeyMapping("key.right", 68, MOVEMENT);          // D
    public final KeyMapping keyJump = new KeyMapping("key.jump", 32, MOVEMENT);            // space
    public final KeyMapping keyShift = new KeyMapping("key.sneak", 340, MOVEMENT);         // left shift
    public final KeyMapping keySprint = new KeyMapping("key.sprint", 341, MOVEMENT);       // left control
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", 69, INVENTORY); // E
    public final KeyMapping keyAttack = new KeyMapping("key.attack", InputConstants.Type.MOUSE, 0, GAMEPLAY);
    public final KeyMapping keyUse = new KeyMapping("key.use", InputConstants.Type.MOUSE, 1, GAMEPLAY);
    public final KeyMapping keyTogglePerspective = new KeyMapping("key.togglePerspective", 294, MISC); // F5
    /**
     * Holds only these eleven mappings, unlike the game, whose array also lists every other
     * binding, such as the hotbar slots, chat, drop and screenshot keys.
     */
    public KeyMapping[] keyMappings = {keyAttack, keyUse, keyUp, keyLeft, keyDown, keyRight, keyJump,
        keyShift, keySprint, keyInventory, keyTogglePerspective};
    public boolean hideGui;
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public CameraType getCameraType() { return this.cameraType; }

    public void setCameraType(CameraType cameraType) { this.cameraType = cameraType; }
}
