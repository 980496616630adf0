// Stand-in for the maker's torn.omea.gui.models.lists.SetBasedListModel: the objects of a set, sorted by their titles.
package torn.omea.gui.models.lists;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.AbstractListModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import torn.omea.gui.models.ObjectChangesSupport;
import torn.omea.gui.models.ObjectFunctionModel;
import torn.omea.gui.models.sets.ObjectSetModel;

public class SetBasedListModel<E> extends AbstractListModel<E> implements ObjectListModel<E> {
  private final ObjectSetModel<E> set;
  private final List<E> items = new ArrayList<E> ();
  private final Comparator<E> order;
  private final ObjectFunctionModel<E, ?> title;
  // the titles at the last sort
  private final Map<E, Object> titles = new HashMap<E, Object> ();

  public SetBasedListModel (ObjectSetModel<E> set, final ObjectFunctionModel<E, ?> title, final Comparator comparator) {
    this.set = set;
    this.title = title;
    order = new Comparator<E> () {
      @SuppressWarnings ("unchecked")
      public int compare (E a, E b) {
        return comparator.compare (title.getResult (a), title.getResult (b));
      }
    };
    ChangeListener listener = new ChangeListener () {
      public void stateChanged (ChangeEvent e) {
        update ();
      }
    };
    set.addChangeListener (listener);
    // a changed title sorts the list again
    if (title instanceof ObjectChangesSupport) {
      ((ObjectChangesSupport) title).addChangeListener (listener);
    }
    update ();
  }

  public int getSize () {
    return items.size ();
  }

  public E getElementAt (int index) {
    return items.get (index);
  }

  // Removes the objects that left the set and inserts the new ones in their places.
  // An object whose title changed keeps its place in the JList's eyes, so that it keeps its selection.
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
      E object = now.get (i);
      if (i == items.size () || items.get (i) != object) {
        int old = items.indexOf (object);
        if (old > i && !Objects.equals (titles.get (object), title.getResult (object))) {
          // its title changed: the objects before its place move past it
          List<E> others = new ArrayList<E> (items.subList (i, old));
          items.subList (i, old).clear ();
          fireIntervalRemoved (this, i, old - 1);
          items.addAll (i + 1, others);
          fireIntervalAdded (this, i + 1, old);
        } else {
          // a new object, or one that an object whose title changed moves past
          if (old > i) {
            items.remove (old);
            fireIntervalRemoved (this, old, old);
          }
          items.add (i, object);
          fireIntervalAdded (this, i, i);
        }
      }
    }
    titles.clear ();
    for (E item : items) {
      titles.put (item, title.getResult (item));
    }
  }
}
