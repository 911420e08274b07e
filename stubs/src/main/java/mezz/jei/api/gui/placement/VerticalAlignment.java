// Stand-in for JEI's vertical alignment (other mod's API).
package mezz.jei.api.gui.placement;

public enum VerticalAlignment { TOP, CENTER, BOTTOM }
