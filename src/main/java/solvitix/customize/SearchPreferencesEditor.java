package solvitix.customize;

import torn.prefs.gui.PreferencesNodeEditor;

/**
 * Search: the tab holds no settings.
 */
public class SearchPreferencesEditor extends PreferencesNodeEditor {

    public void load() {
    }
}
