/*
 * Tracks which named profile the editor works on and runs add, rename, delete, select and
 * set-default against ConfigManager.profiles(), persisting with saveProfiles() after each change.
 * selected is an index into profiles().names(), so it must be shifted whenever a deletion moves
 * entries. The working edits live in ConfigManager.editorConfig(). saveCurrent() copies them back
 * into the selected profile before any switch and on end(), and every change of the edited
 * instance restarts EditorHistory.
 */
package org.lorrevex.spatialGUI.editor;

import org.lorrevex.spatialGUI.SpatialGUI;
import org.lorrevex.spatialGUI.config.ConfigManager;
import org.lorrevex.spatialGUI.config.ConfigProfiles;
import org.lorrevex.spatialGUI.config.SpatialGUIConfig;

/**
 * Profile operations that run live against the editor's viewed profile.
 * Selecting saves the pending edits into the current profile first, then switches the edited
 * instance.
 */
public final class EditorProfiles {
    private EditorProfiles() {
    }

    /** Cap on how many profiles the editor list can hold. */
    static final int MAX_ENTRIES = 8;

    // Session state: which profile is currently selected. Reset to the linked default on every
    // editor open and close.
    private static int selected = 0;

    /**
     * Slots are indexes into names(), valid from 0 to count() - 1.
     */
    public static int count() {
        return ConfigManager.profiles().names().size();
    }

    static boolean canAdd() {
        return count() < MAX_ENTRIES;
    }

    public static int selected() { return selected; }

    public static String name(int slot) {
        return ConfigManager.profiles().names().get(slot);
    }

    /** Called on editor open. Starts on the linked default. */
    static void begin() {
        selected = getDefaultSlot();
        // With the editor config cleared, saveCurrent does nothing until select or setAsDefault
        // supplies one.
        ConfigManager.setEditorConfig(null);
    }

    /** Called on editor close. Saves the working edits into the viewed profile. */
    static void end() {
        // Saves before recomputing selected, so the edits go into the profile viewed at close and
        // not into the default.
        saveCurrent();
        selected = getDefaultSlot();
        ConfigManager.setEditorConfig(null);
    }

    /** Switches the profile being edited. */
    public static void select(int slot) {
        // Reselecting the current slot, or asking for an out-of-range one, returns before any
        // checkpoint or history reset.
        if (slot == selected || slot < 0 || slot >= count()) return;
        EditorHistory.checkpoint();
        // Save the current working edits before switching away.
        saveCurrent();
        // saveCurrent has already run, so the old profile's edits are stored before the edited
        // instance is replaced below.
        var cfg = ConfigManager.profiles().getProfileConfig(name(slot), SpatialGUI.config);
        if (cfg == null) {
            // The profile could not be resolved; fall back to the default.
            slot = getDefaultSlot();
            cfg = SpatialGUI.config;
        }
        // On the fallback, selected moves to the default slot, so the index matches the live
        // config now being edited.
        selected = slot;
        ConfigManager.setEditorConfig(cfg);
        // Start the history over for the newly selected profile.
        EditorHistory.reset();
    }

    public static int getDefaultSlot() {
        final String linked = ConfigManager.profiles().linked();
        // With names [A, B, C] and linked "C", the slot is 2. A null link, or a name that is not
        // in the list, gives -1.
        final int slot = linked == null ? -1 : ConfigManager.profiles().names().indexOf(linked);
        // Both of the -1 cases map to slot 0.
        return Math.max(slot, 0);
    }

    /** Returns the display label of a profile, with a star if it is the current default. */
    public static String label(int slot) {
        return (slot == getDefaultSlot() ? "§e★ §r" : "") + name(slot);
    }

    /**
     * "Set as default" is only possible when the profile being edited is not already the default profile.
     */
    static boolean canSetDefault() {
        return selected != getDefaultSlot();
    }

    /**
     * Makes the viewed profile the default.
     * Saves {@link SpatialGUI#config} into the previous default first, writes the edited values
     * into the live config instance, links the selected profile, and saves it again.
     */
    static void setAsDefault() {
        if (!canSetDefault()) return;

        final var profiles = ConfigManager.profiles();
        final String previous = profiles.linked();
        // Stores the live config into the old default before the copy below overwrites it.
        if (previous != null) profiles.refreshProfile(previous, SpatialGUI.config);

        // Move the edited settings into the live config, unless the editor already works on it.
        final var edited = ConfigManager.editorConfig();
        if (edited != null && edited != SpatialGUI.config) {
            ConfigProfiles.copyProfileSettings(edited, SpatialGUI.config);
        }
        // Links first and then refreshes, so the newly linked profile holds the merged live
        // values.
        profiles.setLinked(name(selected));
        profiles.refreshProfile(name(selected), SpatialGUI.config);
        // From here on the editor edits the live config directly.
        ConfigManager.setEditorConfig(SpatialGUI.config);
        EditorHistory.reset();

        // Persist immediately.
        ConfigManager.saveProfiles();
        SpatialGUIConfig.HANDLER.save();
    }

    /**
     * Adds a profile based on the live config as the next entry and persists it.
     * Returns its slot, or -1 when the list is full.
     */
    static int add() {
        if (!canAdd()) return -1;
        ConfigManager.profiles().addNext(SpatialGUI.config);
        ConfigManager.saveProfiles();
        // Returns the last index. With three profiles before the call, the new one is slot 3.
        return count() - 1;
    }

    /**
     * Renames a profile, persisting straight away when the rename succeeds.
     * Blank names and invalid slots are ignored.
     */
    static void rename(int slot, String name) {
        // Stripping first makes whitespace-only names count as blank.
        name = name.strip();
        if (slot < 0 || slot >= count() || name.isEmpty()) return;
        if (ConfigManager.profiles().rename(name(slot), name)) {
            ConfigManager.saveProfiles();
        }
    }

    /**
     * Whether a profile may be deleted. Besides the usual index bounds, the list may never drop to zero entries, and the current default can't be deleted.
     */
    static boolean canDelete(int slot) {
        // With a single profile, nothing can be deleted.
        return slot >= 0 && slot < count() && count() > 1 && slot != getDefaultSlot();
    }

    /**
     * Deletes a profile and persists the removal straight away. If the viewed profile is the one being deleted, the edit session moves onto the default and the undo history starts over.
     * Deleting another profile leaves the working state alone and shifts the selection down if needed.
     */
    static void delete(int slot) {
        if (!canDelete(slot)) return;
        if (!ConfigManager.profiles().remove(name(slot))) return;
        ConfigManager.saveProfiles();

        if (slot == selected) {
            // getDefaultSlot is recomputed on the shortened list.
            selected = getDefaultSlot();
            ConfigManager.setEditorConfig(SpatialGUI.config);
            EditorHistory.reset();
        } else if (selected > slot) {
            // For example, editing slot 3 and deleting slot 1 moves selected to 2, so it still
            // names the same profile.
            selected--; // the entry we're editing slid down one
        }
    }


    /** Writes the working edits back into the profile being edited, then persists. */
    private static void saveCurrent() {
        final var edited = ConfigManager.editorConfig();
        // Does nothing while no editor config is set, as right after begin().
        if (edited == null || selected < 0 || selected >= count()) return;
        ConfigManager.profiles().refreshProfile(name(selected), edited);
        ConfigManager.saveProfiles();
    }
}
