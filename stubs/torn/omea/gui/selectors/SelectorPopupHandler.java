// Stand-in for the maker's torn.omea.gui.selectors.SelectorPopupHandler: the popup menu for an object of a selector.
package torn.omea.gui.selectors;

import javax.swing.JPopupMenu;

public interface SelectorPopupHandler {
  JPopupMenu createMenuForObject (Object object);
}
