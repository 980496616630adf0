// Stand-in for the maker's torn.omea.gui.models.sets.ObjectSetModel: a set of objects that tells its listeners when it changes.
package torn.omea.gui.models.sets;

import java.util.Collection;

import javax.swing.event.ChangeListener;

public interface ObjectSetModel<E> {
  Collection<E> getObjects ();

  void addChangeListener (ChangeListener listener);
}
