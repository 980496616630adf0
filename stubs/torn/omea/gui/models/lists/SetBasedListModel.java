// Stand-in for the maker's torn.omea.gui.models.lists.SetBasedListModel: the objects of a set, sorted by their titles.
package torn.omea.gui.models.lists;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import torn.omea.gui.models.ObjectFunctionModel;
import torn.omea.gui.models.sets.ObjectSetModel;

public class SetBasedListModel<E> extends AbstractListModel<E> implements ObjectListModel<E> {
  private final ObjectSetModel<E> set;
  private final List<E> items = new ArrayList<E> ();
  private final Comparator<E> order;

  public SetBasedListModel (ObjectSetModel<E> set, final ObjectFunctionModel<E, ?> title, final Comparator comparator) {
    this.set = set;
    order = new Comparator<E> () {
      @SuppressWarnings ("unchecked")
      public int compare (E a, E b) {
        return comparator.compare (title.getResult (a), title.getResult (b));
      }
    };
    set.addChangeListener (new ChangeListener () {
      public void stateChanged (ChangeEvent e) {
        update ();
      }
    });
    update ();
  }

  public int getSize () {
    return items.size ();
  }

  public E getElementAt (int index) {
    return items.get (index);
  }

  // Removes the objects that left the set and inserts the new ones in their places.
  private void update () {
    List<E> now = new ArrayList<E> (set.getObjects ());
    now.sort (order);
    for (int i = items.size () - 1; i >= 0; i--) {
      if (!now.contains (items.get (i))) {
        items.remove (i);
        fireIntervalRemoved (this, i, i);
      }
    }
    for (int i = 0; i < now.size (); i++) {
      if (i == items.size () || items.get (i) != now.get (i)) {
        // an object whose title changed moves
        int old = items.indexOf (now.get (i));
        if (old > i) {
          items.remove (old);
          fireIntervalRemoved (this, old, old);
        }
        items.add (i, now.get (i));
        fireIntervalAdded (this, i, i);
      }
    }
  }
}
