package solvitix.modules.schema.main;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import solvitix.modules.schema.project.DefaultSchemaProject;
import solvitix.modules.schema.project.SchemaHolder;
import solvitix.util.Language;

import palio.application.gui.Swing;

import torn.gui.ExtendedAction;
import torn.omea.gui.Comparators;
import torn.omea.gui.functions.BeanFunction;
import torn.omea.gui.models.lists.SetBasedListModel;
import torn.omea.gui.selectors.ListSelector;
import torn.omea.gui.swing.SwingModels;
import torn.util.Property;
import torn.util.ResourceManager;

/**
 * The list of the project's schemas, with its toolbar.
 */
public class SchemaSelector extends ListSelector {
  private final JPanel pane = new JPanel(new BorderLayout());

  private SchemaSelector(JList list, SetBasedListModel holders, DefaultSchemaProject project) {
    super(list, new JScrollPane(list), holders, project.getSchemas());
    pane.add(super.getPane(), BorderLayout.CENTER);
  }

  public static SchemaSelector create(final DefaultSchemaProject project) {
    SetBasedListModel holders = new SetBasedListModel(project.getSchemas(), new BeanFunction(SchemaHolder.class, "toString"), Comparators.default_ascending);
    final SchemaSelector selector = new SchemaSelector(new JList(SwingModels.createList(holders, project.changes)), holders, project);

    Action newSchema = new ExtendedAction(Language.getText("schema.new-schema"), new Property(Action.SMALL_ICON, ResourceManager.getIcon("small/schema-new.gif"))) {
      public void actionPerformed(ActionEvent e) {
        selector.setSelectedItem(project.newSchema());
      }
    };
    selector.pane.add(Swing.toolBar(true, new Object[] { newSchema }), BorderLayout.NORTH);

    return selector;
  }

  public JComponent getPane() {
    return pane;
  }
}
