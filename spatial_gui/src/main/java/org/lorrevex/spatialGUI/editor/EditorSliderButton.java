/*
 * Slider that maps its 0 to 1 knob position onto [min, max], writes changes through onChange and
 * tracks its own drag flag. The owner drives it step by step: press starts a drag, dragTo follows
 * the cursor, and release ends it. sync moves the knob to a value changed elsewhere without
 * calling onChange.
 */
package org.lorrevex.spatialGUI.editor;

import java.util.function.DoubleConsumer;
import java.util.function.Supplier;

import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * A slider widget that maps its position onto a config value range and tracks its own drag state.
 */
public final class EditorSliderButton extends AbstractSliderButton {
	private final Supplier<Component> label;
	private final double min;
	private final double max;
	private final DoubleConsumer onChange;
	/**
	 * Set only by press and release.
	 */
	private boolean dragging;

	public EditorSliderButton(int width, int height, Supplier<Component> label,
							  double min, double max, DoubleConsumer onChange) {
		super(0, 0, width, height, Component.empty(), 0.0);
		this.label = label;
		this.min = min;
		this.max = max;
		this.onChange = onChange;
		updateMessage();
	}

	public boolean dragging() { return dragging; }

	// Moves the knob to match a value that changed elsewhere.
	public void sync(double actual) {
		// Example: min 0.1, max 10, actual 5.05 gives 0.5.
		this.value = Mth.clamp((actual - min) / (max - min), 0.0, 1.0);
		updateMessage();
	}

	// initiates a drag when the cursor first pushes the slider.
	public void press(double cursorX) {
		this.dragging = true;
		dragTo(cursorX);
	}

	// ends the drag.
	public void release() { this.dragging = false; }

	// sets the knob to follow the cursor across the track.
	public void dragTo(double cursorX) {
		// the track spans the width minus half of the 8-pixel knob on each side
		this.value = Mth.clamp((cursorX - getX() - 4.0) / (getWidth() - 8), 0.0, 1.0);
		// Example: x 100, width 110, cursor 159 gives (159 - 100 - 4) / 102, about 0.539. onChange
		// then gets min plus that fraction of the range.
		applyValue();
		updateMessage();
	}

	@Override
	protected void updateMessage() {
		// The label shows the mapped value to two decimals, not the raw knob position.
		setMessage(Component.literal(label.get().getString() + ": "
				+ String.format("%.2f", min + value * (max - min))));
	}

	@Override
	protected void applyValue() { onChange.accept(min + value * (max - min)); }
}
