package solvitix.customize;

import torn.prefs.gui.PreferencesNodeEditor;

/**
 * Features: the tab holds no settings.
 */
public class FeaturesPreferencesEditor extends PreferencesNodeEditor {

    public void load() {
    }
}
