// Stand-in for JEI's horizontal alignment (other mod's API).
package mezz.jei.api.gui.placement;

public enum HorizontalAlignment { LEFT, CENTER, RIGHT }
