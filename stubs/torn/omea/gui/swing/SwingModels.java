// Stand-in for the maker's torn.omea.gui.swing.SwingModels: Swing list models and renderers for object models.
package torn.omea.gui.swing;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ToolTipManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import torn.omea.gui.models.ObjectChangesSupport;
import torn.omea.gui.models.ObjectContentModel;
import torn.omea.gui.models.ObjectFunctionModel;
import torn.omea.gui.models.lists.ObjectListModel;
import torn.omea.gui.models.presentation.DefaultPresentation;

public class SwingModels {
  // The list's objects; an object reported by changes is repainted.
  public static ListModel createList (ObjectListModel list, DefaultPresentation presentation) {
    return createList (list, presentation.getTitle ());
  }

  // The list's objects; an object reported by changes is repainted.
  public static ListModel createList (final ObjectListModel list, final ObjectChangesSupport changes) {
    class Model extends AbstractListModel implements ListDataListener, ChangeListener {
      public int getSize () {
        return list.getSize ();
      }

      public Object getElementAt (int index) {
        return list.getElementAt (index);
      }

      public void intervalAdded (ListDataEvent e) {
        fireIntervalAdded (this, e.getIndex0 (), e.getIndex1 ());
      }

      public void intervalRemoved (ListDataEvent e) {
        fireIntervalRemoved (this, e.getIndex0 (), e.getIndex1 ());
      }

      public void contentsChanged (ListDataEvent e) {
        fireContentsChanged (this, e.getIndex0 (), e.getIndex1 ());
      }

      public void stateChanged (ChangeEvent e) {
        for (int i = 0; i < getSize (); i++) {
          if (getElementAt (i) == e.getSource () || e.getSource () == changes) {
            fireContentsChanged (this, i, i);
          }
        }
      }
    }
    Model model = new Model ();
    list.addListDataListener (model);
    changes.addChangeListener (model);
    return model;
  }

  // Renders an object with its title and icon.
  public static ListCellRenderer createListRenderer (final DefaultPresentation presentation) {
    return new DefaultListCellRenderer () {
      public Component getListCellRendererComponent (JList list, Object value, int index, boolean selected, boolean focused) {
        super.getListCellRendererComponent (list, presentation.getTitle ().getResult (value), index, selected, focused);
        setIcon ((Icon) presentation.getIcon ().getResult (value));
        return this;
      }
    };
  }

  // Renders an object through the first content model whose space holds it:
  // its "title" and "icon", the "flag" icon at the right and the "hint" as the tooltip.
  public static ListCellRenderer createListRenderer (final ObjectContentModel [] contents) {
    return new ListCellRenderer () {
      private final DefaultListCellRenderer label = new DefaultListCellRenderer ();
      private final JLabel flag = new JLabel ();
      private final JPanel cell = new JPanel (new BorderLayout ());
      {
        cell.add (label);
        cell.add (flag, BorderLayout.EAST);
      }

      public Component getListCellRendererComponent (JList list, Object value, int index, boolean selected, boolean focused) {
        ObjectContentModel content = null;
        for (ObjectContentModel c : contents) {
          if (content == null && c.getSpace ().contains (value)) {
            content = c;
          }
        }
        label.getListCellRendererComponent (list, slot (content, "title", value), index, selected, focused);
        label.setIcon ((Icon) slot (content, "icon", value));
        flag.setIcon ((Icon) slot (content, "flag", value));
        cell.setBackground (label.getBackground ());
        cell.setToolTipText ((String) slot (content, "hint", value));
        ToolTipManager.sharedInstance ().registerComponent (list);
        return cell;
      }
    };
  }

  private static Object slot (ObjectContentModel content, String name, Object value) {
    ObjectFunctionModel function = content == null ? null : content.extractSlot (name);
    return function == null ? null : function.getResult (value);
  }
}
