// Stand-in for the maker's torn.omea.gui.selectors.ListSelector: a Selector over a JList whose elements are the objects.
package torn.omea.gui.selectors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import torn.omea.gui.models.lists.ObjectListModel;
import torn.omea.gui.models.sets.ObjectSetModel;

public class ListSelector implements Selector {
  private final JList list;
  private final JComponent pane;
  private final List<SelectedObjectListener> listeners = new ArrayList<SelectedObjectListener> ();
  private Object selection;

  // pane: the component that shows the list; model: the list's objects; set: the set they come from (or null)
  public ListSelector (final JList list, JComponent pane, ObjectListModel model, ObjectSetModel set) {
    this.list = list;
    this.pane = pane;
    list.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
    list.addListSelectionListener (new ListSelectionListener () {
      public void valueChanged (ListSelectionEvent e) {
        Object previous = selection;
        selection = list.getSelectedValue ();
        if (selection != previous) {
          for (SelectedObjectListener listener : new ArrayList<SelectedObjectListener> (listeners)) {
            listener.selectedObjectChanged (previous, selection);
          }
        }
      }
    });
  }

  public Object getSelectedItem () {
    return list.getSelectedValue ();
  }

  // An item the list does not hold clears the selection.
  public void setSelectedItem (Object item) {
    list.setSelectedValue (item, true);
    if (list.getSelectedValue () != item) {
      list.clearSelection ();
    }
  }

  public void addObjectSelectionListener (SelectedObjectListener listener) {
    listeners.add (listener);
  }

  public void removeObjectSelectionListener (SelectedObjectListener listener) {
    listeners.remove (listener);
  }

  public JComponent getPane () {
    return pane;
  }

  public JComponent getControl () {
    return list;
  }

  // A right click on an object selects it and shows the handler's menu for it.
  public void setPopupHandler (final SelectorPopupHandler handler) {
    list.addMouseListener (new MouseAdapter () {
      public void mousePressed (MouseEvent e) {
        mouseReleased (e);
      }

      public void mouseReleased (MouseEvent e) {
        int index = list.locationToIndex (e.getPoint ());
        if (e.isPopupTrigger () && index >= 0 && list.getCellBounds (index, index).contains (e.getPoint ())) {
          list.setSelectedIndex (index);
          JPopupMenu menu = handler.createMenuForObject (list.getSelectedValue ());
          if (menu != null) {
            menu.show (list, e.getX (), e.getY ());
          }
        }
      }
    });
  }
}
