package solvitix.customize;

import torn.prefs.gui.PreferencesNodeEditor;

/**
 * Behavior: the tab holds no settings.
 */
public class EditorBehaviorPreferencesEditor extends PreferencesNodeEditor {

    public void load() {
    }
}
