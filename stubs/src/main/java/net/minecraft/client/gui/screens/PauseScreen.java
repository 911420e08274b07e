// Stand-in for Minecraft's pause menu (host stand-in, not the real game): a "Back to Game" button.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class PauseScreen extends Screen {
    private final boolean showPauseMenu;

    public PauseScreen(boolean showPauseMenu) {
        super(showPauseMenu ? Component.translatable("menu.game") : Component.translatable("menu.paused"));
        this.showPauseMenu = showPauseMenu;
    }

    public boolean showsPauseMenu() { return showPauseMenu; }

    @Override
    protected void init() {
        if (showPauseMenu) {
            // Only the return button; the game's menu also has options, advancements, statistics
            // and disconnect buttons.
            addRenderableWidget(Button.builder(Component.translatable("menu.returnToGame"), b -> minecraft.setScreen(null))
                .bounds(width / 2 - 102, height / 4 + 24 - 16, 204, 20).build());
        }
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        if (showPauseMenu) guiGraphics.drawCenteredString(font, title, width / 2, 40, 0xFFFFFFFF);
    }
}
