// Stand-in for the maker's torn.prefs.Preferences: the program's preference nodes as /solvitix/preferences.ini describes them, their values kept in the user's preferences (java.util.prefs).
package torn.prefs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

public class Preferences {
  private static final Map<String, Preferences> nodes = new HashMap<String, Preferences> ();

  private final NodeDescription metaData;
  private final java.util.prefs.Preferences store;
  private final EventListenerList listeners = new EventListenerList ();

  private Preferences (NodeDescription metaData) {
    this.metaData = metaData;
    store = java.util.prefs.Preferences.userRoot ().node ("solvitix" + metaData.getPath ());
    nodes.put (metaData.getPath (), this);
  }

  // "[path]" opens a node (a child of the node at its parent path), "title=..." names it, "key=default" gives its keys
  static {
    Preferences node = new Preferences (new NodeDescription (""));
    try (BufferedReader in = new BufferedReader (new InputStreamReader (
        Preferences.class.getResourceAsStream ("/solvitix/preferences.ini"), StandardCharsets.UTF_8))) {
      for (String line; (line = in.readLine ()) != null; ) {
        line = line.trim ();
        if (line.startsWith ("[")) {
          String path = line.substring (1, line.length () - 1);
          node = new Preferences (new NodeDescription (path));
          Preferences parent = nodes.get (path.substring (0, path.lastIndexOf ('/')));
          if (parent != null) {
            parent.metaData.children.add (node.metaData);
          }
        } else if (line.contains ("=") && !line.startsWith ("#")) {
          String key = line.substring (0, line.indexOf ('=')), value = line.substring (line.indexOf ('=') + 1);
          if (key.equals ("title")) {
            node.metaData.title = value;
          } else {
            node.metaData.defaults.put (key, value);
          }
        }
      }
    } catch (IOException e) {
      throw new UncheckedIOException (e);
    }
  }

  public static Preferences getGlobalInstance () {
    return nodes.get ("");
  }

  public Preferences node (String absolutePath) {
    Preferences node = nodes.get (absolutePath);
    if (node == null) {
      throw new IllegalArgumentException ("No preference node " + absolutePath);
    }
    return node;
  }

  public NodeDescription getMetaData () {
    return metaData;
  }

  // the stored value, else the description's default
  public String get (String key) {
    return store.get (key, metaData.getDefaults ().get (key));
  }

  public void put (String key, String value) {
    store.put (key, value);
    for (ChangeListener listener : listeners.getListeners (ChangeListener.class)) {
      listener.stateChanged (new ChangeEvent (this));
    }
  }

  public void addChangeListener (ChangeListener listener) {
    listeners.add (ChangeListener.class, listener);
  }

  public void removeChangeListener (ChangeListener listener) {
    listeners.remove (ChangeListener.class, listener);
  }
}
