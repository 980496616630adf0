// Stand-in for the maker's torn.prefs.gui.PreferencesNodeEditor: a panel that edits one preference node's values through the scratch pad.
package torn.prefs.gui;

import javax.swing.JPanel;

import torn.prefs.Preferences;

public abstract class PreferencesNodeEditor extends JPanel {
  private Preferences node;
  private PreferencesScratchpad scratchpad;

  void init (Preferences node, PreferencesScratchpad scratchpad) {
    this.node = node;
    this.scratchpad = scratchpad;
    load ();
  }

  // the value being edited: the scratch pad's, else the stored one
  protected String get (String key) {
    return scratchpad.get (node, key);
  }

  protected void put (String key, String value) {
    scratchpad.put (node, key, value);
  }

  // shows the values being edited
  public abstract void load ();
}
