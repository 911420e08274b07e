// Stand-in for YetAnotherConfigLib's config screen, not the real library.
package dev.isxander.yacl3.gui;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

import com.mojang.blaze3d.platform.InputConstants;

import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.YetAnotherConfigLib;
import dev.isxander.yacl3.api.controller.NumberFieldControllerBuilder;
import dev.isxander.yacl3.gui.tab.ScrollableNavigationBar;

/**
 * Plain text form of the config screen: the tab names in a row at the top (a click selects one),
 * then the selected category's rows, one per line, scrolled by the wheel. A click on a row goes to
 * its option's controller; a clicked number field takes typed text (Backspace deletes) until Enter,
 * another click or closing sets it. Closing saves and returns to the parent screen.
 */
public class YACLScreen extends Screen {
    private static final int TAB_Y = 6, TOP = 22, ROW = 12, LEFT = 8, TAB_GAP = 10;
    public final YetAnotherConfigLib config;
    private final Screen parent;
    public ScrollableNavigationBar tabNavigationBar;
    private NumberFieldControllerBuilder.Field<?> editing;
    private String typed;

    public YACLScreen(YetAnotherConfigLib config, Screen parent) {
        super(config.title());
        this.config = config;
        this.parent = parent;
        this.tabNavigationBar = new ScrollableNavigationBar(config.categories().size());
    }

    private List<Option<?>> rows() {
        return config.categories().isEmpty() ? List.of() : config.categories().get(tabNavigationBar.selectedTab()).options();
    }

    private String tabLabel(int i) {
        return "[" + config.categories().get(i).name().getString() + "]";
    }

    private int visibleRows() {
        return Math.max(1, (height - TOP) / ROW);
    }

    @Override public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        for (int i = 0, x = LEFT; i < tabNavigationBar.tabCount(); x += font.width(tabLabel(i++)) + TAB_GAP) {
            boolean selected = i == tabNavigationBar.selectedTab();
            g.drawString(font, selected ? tabLabel(i) : config.categories().get(i).name().getString(), x, TAB_Y,
                    selected ? 0xFFFFFF55 : 0xFFFFFFFF);
        }
        List<Option<?>> rows = rows();
        int first = tabNavigationBar.scroll();
        for (int i = first; i < Math.min(rows.size(), first + visibleRows()); i++) {
            String text = editing != null && editing.option() == rows.get(i)
                    ? rows.get(i).name().getString() + ": " + typed + "_" : rows.get(i).text();
            g.drawString(font, text, LEFT, TOP + (i - first) * ROW, 0xFFE0E0E0);
        }
    }

    /** Makes the field the one typed text goes to, starting from its value. */
    public void edit(NumberFieldControllerBuilder.Field<?> field) {
        editing = field;
        typed = field.formatValue().getString();
    }

    private void commit() {
        if (editing != null) editing.setFromString(typed);
        editing = null;
    }

    @Override public boolean charTyped(char codePoint, int modifiers) {
        if (editing == null || codePoint < ' ') return super.charTyped(codePoint, modifiers);
        typed += codePoint;
        return true;
    }

    @Override public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (editing != null && keyCode == InputConstants.KEY_BACKSPACE) {
            typed = typed.isEmpty() ? typed : typed.substring(0, typed.length() - 1);
            return true;
        }
        if (editing != null && keyCode == InputConstants.KEY_RETURN) {
            commit();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override public boolean mouseClicked(double mouseX, double mouseY, int button) {
        super.mouseClicked(mouseX, mouseY, button);
        commit();
        if (button != 0) return false;
        if (mouseY < TOP) {
            for (int i = 0, x = LEFT; i < tabNavigationBar.tabCount(); x += font.width(tabLabel(i++)) + TAB_GAP) {
                if (mouseY >= TAB_Y - 2 && mouseX >= x && mouseX < x + font.width(tabLabel(i))) {
                    tabNavigationBar.selectTab(i, true);
                    return true;
                }
            }
            return false;
        }
        int row = tabNavigationBar.scroll() + (int) ((mouseY - TOP) / ROW);
        if (row >= rows().size()) return false;
        rows().get(row).click(this);
        return true;
    }

    @Override public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
        int max = Math.max(0, rows().size() - visibleRows());
        tabNavigationBar.setScroll(Math.max(0, Math.min(max, tabNavigationBar.scroll() - (int) Math.signum(scrollY))));
        return true;
    }

    @Override public void onClose() {
        commit();
        // Here every close sets any field still being typed and runs the save function, while the
        // real library's screen saves through its save button rather than on close.
        config.saveFunction().run();
        minecraft.setScreen(parent);
    }
}
