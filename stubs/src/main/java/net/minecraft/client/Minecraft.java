// Stand-in for the Minecraft client (host stand-in, not the real game): owns the window, input
// handlers, GUI and renderer, and runs ticks and frames in the game's (NeoForge 21.1) order.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.MainTarget;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.platform.WindowEventHandler;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.InteractionHand;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import standin.DrawLog;

public class Minecraft implements WindowEventHandler {
    /**
     * Fixed false in this stub; the game sets it from the operating system.
     */
    public static final boolean ON_OSX = false;
    private static Minecraft instance;

    private final Window window;
    private final RenderTarget mainRenderTarget;
    private final RenderBuffers renderBuffers;
    private final EntityRenderDispatcher entityRenderDispatcher;
    private final ToastComponent toast;
    private final DeltaTracker.Timer timer = new DeltaTracker.Timer();
    public final Options options;
    public final Font font;
    public final MouseHandler mouseHandler;
    public final KeyboardHandler keyboardHandler;
    public final GameRenderer gameRenderer;
    public final Gui gui;
    public ClientLevel level;
    public LocalPlayer player;
    public Screen screen;
    private boolean windowActive = true;
    private long frames;

    public Minecraft() {
        instance = this;
        this.options = new Options();
        this.window = new Window(this, 1280, 720);
        this.mainRenderTarget = new MainTarget(window.getWidth(), window.getHeight());
        this.font = new Font();
        this.renderBuffers = new RenderBuffers();
        this.entityRenderDispatcher = new EntityRenderDispatcher();
        this.mouseHandler = new MouseHandler(this);
        this.keyboardHandler = new KeyboardHandler(this);
        this.gameRenderer = new GameRenderer(this, renderBuffers);
        this.gui = new Gui(this);
        this.toast = new ToastComponent(this);
    }

    /** The client; made on first use (the real game makes it at start-up). */
    public static Minecraft getInstance() {
        if (instance == null) new Minecraft();
        return instance;
    }

    /** Stand-in: joins a world - a new level with the local player at (0, 64, 0), no screen, mouse grabbed. */
    public void loadLevel() {
        this.level = new ClientLevel();
        this.player = new LocalPlayer(this, level);
        this.player.setPos(0.0, 64.0, 0.0);
        this.player.setOldPosAndRot();
        this.level.addPlayer(player);
        setScreen(null);
    }

    public void setScreen(Screen guiScreen) {
        Screen old = this.screen;
        // A null screen stays null here; the game opens the title screen when there is no level
        // and the death screen when the player is dead.
        if (guiScreen != null) {
            ScreenEvent.Opening event = NeoForge.EVENT_BUS.post(new ScreenEvent.Opening(old, guiScreen));
            if (event.isCanceled()) return;
            guiScreen = event.getNewScreen();
        }
        if (old != null && guiScreen != old) {
            NeoForge.EVENT_BUS.post(new ScreenEvent.Closing(old));
            old.removed();
        }
        this.screen = guiScreen;
        if (guiScreen != null) {
            guiScreen.added();
            this.mouseHandler.releaseMouse();
            KeyMapping.releaseAll();
            guiScreen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        } else {
            this.mouseHandler.grabMouse();
        }
    }

    /** Stand-in: one client tick (20 per second in the game). */
    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (this.screen != null) this.screen.tick();
        this.gui.tick();
        handleKeybinds();
        if (this.level != null) this.level.tickEntities();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    private void handleKeybinds() {
        while (options.keyTogglePerspective.consumeClick()) {
            if (screen == null) options.setCameraType(options.getCameraType().cycle());
        }
        while (options.keyInventory.consumeClick()) {
            // The game sends an open-inventory request to the server instead when the server
            // controls the inventory, as when riding.
            if (player != null && screen == null) setScreen(new InventoryScreen(player));
        }
        // Only swings here; the game's startAttack attacks the targeted entity or starts breaking
        // the targeted block.
        while (options.keyAttack.consumeClick()) {
            if (player != null && screen == null) player.swing(InteractionHand.MAIN_HAND);
        }
    }

    /** Stand-in: one rendered frame; its draws end up in DrawLog.lastFrame(). */
    public void renderFrame() {
        NeoForge.EVENT_BUS.post(new RenderFrameEvent.Pre(timer));
        this.mouseHandler.handleAccumulatedMovement();
        this.mainRenderTarget.bindWrite(true);
        this.gameRenderer.render(timer, true);
        NeoForge.EVENT_BUS.post(new RenderFrameEvent.Post(timer));
        frames++;
        DrawLog.endFrame();
    }

    /** Stand-in: frames rendered so far. */
    public long frames() { return frames; }

    /**
     * The game also recomputes the GUI scale, resizes the game renderer and tells the mouse
     * handler to ignore its next move.
     */
    @Override
    public void resizeDisplay() {
        if (this.screen != null) this.screen.resize(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        this.mainRenderTarget.resize(window.getWidth(), window.getHeight(), ON_OSX);
    }

    public Window getWindow() { return window; }
    public RenderTarget getMainRenderTarget() { return mainRenderTarget; }
    public RenderBuffers renderBuffers() { return renderBuffers; }
    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }
    public ToastComponent getToasts() { return toast; }
    public DeltaTracker getTimer() { return timer; }
    public boolean isWindowActive() { return windowActive; }
    public void setWindowActive(boolean active) { this.windowActive = active; }
}
