package solvitix.modules.schema.main;

import java.awt.Component;
import java.util.function.Predicate;

import javax.swing.JLabel;
import javax.swing.JList;

import torn.omea.gui.selectors.Selector;
import torn.util.VetoException;

/**
 * Incremental search over the titles of a selector's items.
 */
public class SearchUtils {
  /**
   * @return the search that selects the first item whose title (as the list shows it) contains the text;
   *         it tells whether there was one
   */
  public static Predicate<String> create(final Selector selector, final boolean caseSensitive) {
    return new Predicate<String>() {
      public boolean test(String text) {
        if(!(selector.getControl() instanceof JList)) return false;
        JList list = (JList) selector.getControl();

        for(int i = 0; i < list.getModel().getSize(); i++) {
          Object item = list.getModel().getElementAt(i);
          Component cell = list.getCellRenderer().getListCellRendererComponent(list, item, i, false, false);
          String title = cell instanceof JLabel ? ((JLabel) cell).getText() : String.valueOf(item);

          if(caseSensitive ? title.contains(text) : title.toLowerCase().contains(text.toLowerCase())) {
            try {
              selector.setSelectedItem(item);
              return true;
            }
            catch(VetoException e) {
              return false;
            }
          }
        }
        return false;
      }
    };
  }
}
