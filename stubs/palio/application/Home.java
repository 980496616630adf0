// Stand-in for the maker's palio.application.Home: the program's global configuration, kept in the user's preferences.
package palio.application;

import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.prefs.Preferences;

public class Home {
  private static final Configuration global = new Configuration (Preferences.userNodeForPackage (Home.class));

  public static Configuration getGlobalConfiguration () {
    return global;
  }

  public static class Configuration {
    private final Preferences node;

    Configuration (Preferences node) {
      this.node = node;
    }

    // Restores the window's bounds stored under key (or packs and centres it) and stores them whenever they change.
    public void connect (final Window window, final String key) {
      String [] bounds = node.get (key, "").split (",");
      if (bounds.length == 4) {
        window.setBounds (Integer.parseInt (bounds [0]), Integer.parseInt (bounds [1]), Integer.parseInt (bounds [2]), Integer.parseInt (bounds [3]));
      } else {
        window.pack ();
        window.setLocationRelativeTo (null);
      }
      window.addComponentListener (new ComponentAdapter () {
        public void componentMoved (ComponentEvent e) {
          componentResized (e);
        }

        public void componentResized (ComponentEvent e) {
          node.put (key, window.getX () + "," + window.getY () + "," + window.getWidth () + "," + window.getHeight ());
        }
      });
    }
  }
}
