// Stand-in for the maker's torn.prefs.gui.PreferencesNodeEditorFactory: makes the editor of a preference node, null for a node it does not handle.
package torn.prefs.gui;

import torn.prefs.NodeDescription;

public interface PreferencesNodeEditorFactory {
  PreferencesNodeEditor createEditor (NodeDescription node);
}
