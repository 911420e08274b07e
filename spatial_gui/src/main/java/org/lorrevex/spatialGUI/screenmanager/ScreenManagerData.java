/*
 * Holds the Screen Manager's three columns of screen IDs (unsorted, enabled, disabled), built from
 * config lists so that each ID sits in exactly one column. A single selection (column plus ID)
 * drives everything else: arrow keys step it within its column, and moves shift the selected ID to
 * a neighbouring column. Columns are re-sorted whenever the sort key or the display mode changes.
 * save writes the columns back to config and clears ConfigManager's cache.
 */
package org.lorrevex.spatialGUI.screenmanager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.util.Mth;

import org.lorrevex.spatialGUI.config.ConfigManager;
import org.lorrevex.spatialGUI.config.SpatialGUIConfig;

/**
 * The mutable working set of the Screen Manager: which screen IDs sit in each
 * column, the keyboard selection, the display-mode flags, and save-back to
 * config (also clearing ConfigManager's cache).
 */
public class ScreenManagerData {

    public static final int UNSORTED = 0;
    public static final int ENABLED = 1;
    public static final int DISABLED = 2;
    public static final int COLUMN_COUNT = 3;

    private static final String SUFFIX = "Screen";

    /**
     * List.of fixes the outer list at three entries, indexed by the constants above, while each
     * inner column stays mutable.
     */
    private final List<List<String>> columns = List.of(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());

    /**
     * -1 together with a null selectedId means nothing is selected; canMove and moveSelection both
     * bail out on the null ID.
     */
    private int selectedColumn = -1;
    private String selectedId;

    private boolean advancedMode;
    private boolean sortById;

    public ScreenManagerData() {
        SpatialGUIConfig config = SpatialGUIConfig.get();
        Set<String> disabled = clean(config.disabledScreens);
        Set<String> enabled = clean(config.enabledScreens);
        Set<String> unsorted = clean(config.seenScreens);

        // Precedence is disabled over enabled over unsorted: an ID listed as both enabled and
        // disabled lands only in the disabled column.
        enabled.removeAll(disabled);
        unsorted.removeAll(enabled);
        unsorted.removeAll(disabled);

        columns.get(UNSORTED).addAll(unsorted);
        columns.get(ENABLED).addAll(enabled);
        columns.get(DISABLED).addAll(disabled);
        sortAll();
    }

    private static Set<String> clean(List<String> ids) {
        // The LinkedHashSet drops duplicate IDs and keeps first-seen order; null and blank entries
        // are then removed.
        Set<String> result = new LinkedHashSet<>(ids);
        result.removeIf(id -> id == null || id.isBlank());
        return result;
    }

    // region Display

    /** Trims a trailing {@value #SUFFIX} in readable mode when a name remains. */
    public String displayName(String id) {
        // lastIndexOf gives -1 when there is no dot, so the whole ID is used; "a.b.TitleScreen"
        // becomes "TitleScreen", then "Title" in readable mode, while a bare "Screen" is kept
        // because no name would remain.
        String name = id.substring(id.lastIndexOf('.') + 1);
        if (!advancedMode && name.length() > SUFFIX.length() && name.endsWith(SUFFIX)) {
            return name.substring(0, name.length() - SUFFIX.length());
        }
        return name;
    }

    // endregion

    // region Modes

    public boolean isAdvancedMode() {
        return advancedMode;
    }

    public boolean isSortById() {
        return sortById;
    }

    public void toggleAdvancedMode() {
        advancedMode = !advancedMode;
        // Name sorting uses displayName, which depends on the mode, so every column must be
        // re-sorted.
        sortAll();
    }

    public void toggleSortById() {
        sortById = !sortById;
        sortAll();
    }

    // endregion

    // region Selection

    public List<String> ids(int column) {
        // Callers get a read-only view, so column contents change only through this class.
        return Collections.unmodifiableList(columns.get(column));
    }

    public boolean isSelected(int column, String id) {
        // A null selectedId never matches, because the call is made on the argument, which must
        // not be null.
        return column == selectedColumn && id.equals(selectedId);
    }

    public void select(int column, String id) {
        this.selectedColumn = column;
        this.selectedId = id;
    }

    public String getSelectedId() {
        return selectedId;
    }

    public int getSelectedColumn() {
        return selectedColumn;
    }

    // endregion

    // region Moving

    /** direction is -1 (toward unsorted) or +1 (toward disabled). */
    public boolean canMove(int direction) {
        // For example, column 0 with direction -1 gives target -1 and is refused, as is column 2
        // with +1.
        int target = selectedColumn + direction;
        return selectedId != null && target >= 0 && target < COLUMN_COUNT;
    }

    public void moveSelected(int direction) {
        if (!canMove(direction)) {
            return;
        }
        int target = selectedColumn + direction;
        // Only the target column is re-sorted, since removing an entry leaves the source column in
        // order.
        columns.get(selectedColumn).remove(selectedId);
        columns.get(target).add(selectedId);
        sort(columns.get(target));
        selectedColumn = target;
    }

    /** Arrow-key movement within the selected column; returns true when moved. */
    public boolean moveSelection(int direction) {
        if (selectedId == null) {
            return false;
        }
        List<String> ids = columns.get(selectedColumn);
        int index = ids.indexOf(selectedId);
        if (index < 0) {
            return false;
        }
        // Clamping pins the selection at either end; true is returned whenever the ID is found,
        // even if the clamp leaves it in place.
        selectedId = ids.get(Mth.clamp(index + direction, 0, ids.size() - 1));
        return true;
    }

    // endregion

    /** Writes the columns back to config and clears ConfigManager's cache. */
    public void save() {
        SpatialGUIConfig config = SpatialGUIConfig.get();
        // Previously seen IDs are kept, even ones now enabled or disabled, so this list only grows
        // here.
        Set<String> seen = new LinkedHashSet<>(config.seenScreens);
        seen.addAll(columns.get(UNSORTED));
        config.seenScreens = new ArrayList<>(seen);
        config.enabledScreens = new ArrayList<>(columns.get(ENABLED));
        config.disabledScreens = new ArrayList<>(columns.get(DISABLED));
        SpatialGUIConfig.HANDLER.save();
        // The cache is cleared after the save so later ConfigManager reads pick up the new lists.
        ConfigManager.clearCache();
    }

    private void sortAll() {
        columns.forEach(this::sort);
    }

    private void sort(List<String> column) {
        if (sortById) {
            Collections.sort(column);
        } else {
            // List.sort is stable, so IDs with the same display name keep their previous relative
            // order.
            column.sort(Comparator.comparing(this::displayName));
        }
    }
}
