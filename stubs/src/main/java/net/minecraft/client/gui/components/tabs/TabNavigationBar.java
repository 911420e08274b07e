// Stand-in for Minecraft's tab bar (host stand-in, not the real game): remembers the selected tab.
package net.minecraft.client.gui.components.tabs;

import standin.DrawLog;

public class TabNavigationBar {
    private int selected;

    public void selectTab(int index, boolean playClickSound) {
        this.selected = index;
        DrawLog.event("TabNavigationBar selectTab " + index);
    }

    /** Stand-in: the index selectTab last chose. */
    public int selectedTab() { return selected; }
}
