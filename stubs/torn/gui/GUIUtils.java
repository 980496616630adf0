// Stand-in for the maker's torn.gui.GUIUtils: menu items and window placement.
package torn.gui;

import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

public class GUIUtils {
  // A menu item for the action, with its "MenuItemIcon" when it has one.
  public static JMenuItem createMenuItem (Action action) {
    JMenuItem item = new JMenuItem (action);
    if (action.getValue ("MenuItemIcon") != null) {
      item.setIcon ((Icon) action.getValue ("MenuItemIcon"));
    }
    return item;
  }

  // Moves the window so that it lies on its screen.
  public static void adjustOnScreen (Window window) {
    Rectangle screen = window.getGraphicsConfiguration ().getBounds ();
    int x = Math.max (screen.x, Math.min (window.getX (), screen.x + screen.width - window.getWidth ()));
    int y = Math.max (screen.y, Math.min (window.getY (), screen.y + screen.height - window.getHeight ()));
    window.setLocation (x, y);
  }

  public static void centerOnScreen (Window window) {
    window.setLocationRelativeTo (null);
  }
}
