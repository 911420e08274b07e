// Stand-in for YetAnotherConfigLib's tab bar, not the real library.
package dev.isxander.yacl3.gui.tab;

import net.minecraft.client.gui.components.tabs.TabNavigationBar;

/** The vanilla tab bar plus how far the selected tab's rows are scrolled. */
public class ScrollableNavigationBar extends TabNavigationBar {
    private final int tabCount;
    private int scroll;

    public ScrollableNavigationBar(int tabCount) {
        this.tabCount = tabCount;
    }

    /** Selects a tab (clamped to the existing ones) and scrolls it to the top. */
    @Override public void selectTab(int index, boolean playClickSound) {
        super.selectTab(Math.max(0, Math.min(index, tabCount - 1)), playClickSound);
        scroll = 0;
    }

    public int tabCount() { return tabCount; }
    public int scroll() { return scroll; }
    public void setScroll(int scroll) { this.scroll = scroll; }
}
