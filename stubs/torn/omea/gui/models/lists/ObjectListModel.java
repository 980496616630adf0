// Stand-in for the maker's torn.omea.gui.models.lists.ObjectListModel: an ordered list of objects.
package torn.omea.gui.models.lists;

import javax.swing.ListModel;

public interface ObjectListModel<E> extends ListModel<E> {
}
