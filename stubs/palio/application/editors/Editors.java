// Stand-in for the maker's palio.application.editors.Editors: joins selectors with editors and with each other.
package palio.application.editors;

import torn.omea.gui.editors.Editor;
import torn.omea.gui.selectors.SelectedObjectListener;
import torn.omea.gui.selectors.Selector;
import torn.util.VetoException;

public class Editors {
  // The editor shows the selector's selected item.
  public static void connectSelectorToEditor (final Editor editor, Selector selector) {
    selector.addObjectSelectionListener (new SelectedObjectListener () {
      public void selectedObjectChanged (Object previous, Object selection) {
        editor.stopEditing ();
        if (selection != null) {
          editor.startEditing (selection);
        }
      }
    });
  }

  // Each selector selects what the other one selects.
  public static void synchronizeSelector (Selector a, Selector b) {
    a.addObjectSelectionListener (follower (b));
    b.addObjectSelectionListener (follower (a));
  }

  private static SelectedObjectListener follower (final Selector selector) {
    return new SelectedObjectListener () {
      public void selectedObjectChanged (Object previous, Object selection) {
        if (selector.getSelectedItem () != selection) {
          try {
            selector.setSelectedItem (selection);
          } catch (VetoException e) {
            // the other selector keeps its selection
          }
        }
      }
    };
  }
}
