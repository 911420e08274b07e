// Stand-in for Minecraft's slider widget (host stand-in, not the real game): value in [0, 1].
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public abstract class AbstractSliderButton extends AbstractWidget {
    private static final ResourceLocation SLIDER = ResourceLocation.withDefaultNamespace("widget/slider"),
        HANDLE = ResourceLocation.withDefaultNamespace("widget/slider_handle");
    protected double value;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.blitSprite(SLIDER, getX(), getY(), width, height);
        g.blitSprite(HANDLE, getX() + (int) (value * (width - 8)), getY(), 8, height);
        renderString(g, active ? 0xFFFFFFFF : 0xFFA0A0A0);
    }

    /**
     * No keyPressed here, unlike the game's slider, which moves its value with the left and right
     * arrow keys while focused.
     */
    @Override
    public void onClick(double mouseX, double mouseY) { setValueFromMouse(mouseX); }

    @Override
    protected void onDrag(double mouseX, double mouseY, double dragX, double dragY) { setValueFromMouse(mouseX); }

    private void setValueFromMouse(double mouseX) { setValue((mouseX - (getX() + 4)) / (width - 8)); }

    private void setValue(double v) {
        double old = value;
        value = Math.max(0.0, Math.min(1.0, v));
        if (old != value) applyValue();
        updateMessage();
    }
}
