// Stand-in for the maker's preferences scratch pad (what TabBasedPreferencesEditor.getScratchpad() returns): the values edited and not yet stored.
package torn.prefs.gui;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import torn.prefs.Preferences;

public class PreferencesScratchpad {
  private final Map<Preferences, Map<String, String>> values = new LinkedHashMap<Preferences, Map<String, String>> ();

  String get (Preferences node, String key) {
    Map<String, String> edited = values.get (node);
    return edited != null && edited.containsKey (key) ? edited.get (key) : node.get (key);
  }

  // a value equal to the stored one is no modification
  void put (Preferences node, String key, String value) {
    Map<String, String> edited = values.get (node);
    if (edited == null) {
      values.put (node, edited = new HashMap<String, String> ());
    }
    if (value.equals (node.get (key))) {
      edited.remove (key);
    } else {
      edited.put (key, value);
    }
    if (edited.isEmpty ()) {
      values.remove (node);
    }
  }

  public boolean getModificationState () {
    return !values.isEmpty ();
  }

  void commit () {
    for (Map.Entry<Preferences, Map<String, String>> node : values.entrySet ()) {
      for (Map.Entry<String, String> value : node.getValue ().entrySet ()) {
        node.getKey ().put (value.getKey (), value.getValue ());
      }
    }
    values.clear ();
  }

  void clear () {
    values.clear ();
  }
}
