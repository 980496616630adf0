package solvitix.customize;

import torn.prefs.gui.PreferencesNodeEditor;

/**
 * Refactor: the tab holds no settings.
 */
public class RefactorPreferencesEditor extends PreferencesNodeEditor {

    public void load() {
    }
}
