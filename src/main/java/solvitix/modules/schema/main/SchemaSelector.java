/*
 * Builds the panel that lists the project's schema holders, sorted ascending by their titles,
 * under a toolbar for new schema, refresh, send to server and generate script. Selecting an item
 * first makes its holder load its schema and wait for it, and only then reports the selection to
 * listeners. Send and generate are enabled while an item is selected, but act only when that
 * holder's schema is loaded. The refresh action runs once when the selector is built and again
 * after each successful send.
 */
package solvitix.modules.schema.main;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import solvitix.main.MainFrame;
import solvitix.modules.schema.GenerateScriptDialog;
import solvitix.modules.schema.SendToServerDialog;
import solvitix.modules.schema.project.DefaultSchemaProject;
import solvitix.modules.schema.project.SchemaHolder;
import solvitix.util.Language;

import palio.application.gui.Swing;
import palio.application.util.ActionBuilder;
import palio.application.util.Messages;

import torn.gui.ExtendedAction;
import torn.omea.framework.errors.OmeaException;
import torn.omea.gui.Comparators;
import torn.omea.gui.functions.BeanFunction;
import torn.omea.gui.models.lists.SetBasedListModel;
import torn.omea.gui.selectors.ListSelector;
import torn.omea.gui.swing.SwingModels;
import torn.schema.SchemaException;
import torn.schema.SchemaLoadingException;
import torn.util.Property;
import torn.util.ResourceManager;

/**
 * The list of the project's schemas, with its toolbar.
 */
public class SchemaSelector extends ListSelector {
  /**
   * Outer panel: the selector's scroll pane sits in the center and the toolbar is added north by
   * create; getPane returns this panel instead of the inherited one.
   */
  private final JPanel pane = new JPanel(new BorderLayout());

  /**
   * Private so that every selector is built through create, which adds the toolbar and the initial
   * refresh.
   */
  private SchemaSelector(JList list, SetBasedListModel holders, DefaultSchemaProject project) {
    super(list, new JScrollPane(list), holders, project.getSchemas());
    pane.add(super.getPane(), BorderLayout.CENTER);
  }

  public static SchemaSelector create(final DefaultSchemaProject project) {
    // Items are ordered by each holder's toString, so a title change such as the dirty marker can
    // move an item; the list model is also given project.changes, which the holders notify when
    // their titles change.
    SetBasedListModel holders = new SetBasedListModel(project.getSchemas(), new BeanFunction(SchemaHolder.class, "toString"), Comparators.default_ascending);
    // a holder is loaded before its selection is reported, so that the editors start on its schema
    JList list = new JList(SwingModels.createList(holders, project.changes)) {
      // ensureIsReadyOrDirty waits on the holder while its background load runs, so the selection
      // event is held back until then; a failed load or an interruption still reaches super, and
      // the holder's schema then stays null.
      protected void fireSelectionValueChanged(int first, int last, boolean adjusting) {
        try {
          if (getSelectedValue() != null) ((SchemaHolder) getSelectedValue()).ensureIsReadyOrDirty();
        }
        catch (SchemaLoadingException e) {
          // the preview opens it again and reports the failure
        }
        catch (InterruptedException e) {
        }
        super.fireSelectionValueChanged(first, last, adjusting);
      }
    };
    final SchemaSelector selector = new SchemaSelector(list, holders, project);
    final LoadDatabaseFilesAction refresh = new LoadDatabaseFilesAction(project);

    Action newSchema = new ExtendedAction(Language.getText("schema.new-schema"), new Property(Action.SMALL_ICON, ResourceManager.getIcon("small/schema-new.gif"))) {
      public void actionPerformed(ActionEvent e) {
        // newSchema adds a loaded local schema and fires schemaOpened before it is selected here.
        selector.setSelectedItem(project.newSchema());
      }
    };
    Action send = new ExtendedAction(Language.getText("schema.send-to-server.title"), new Property(Action.SMALL_ICON, ResourceManager.getIcon("small/schema-send.gif"))) {
      public void actionPerformed(ActionEvent e) {
        // Null when nothing is selected or the selected holder's schema is not loaded, e.g. after
        // a failed load; the action then does nothing.
        final SchemaHolder holder = selector.getLoadedHolder();
        if (holder == null) return;
        new SendToServerDialog(MainFrame.getTopmostFrame(), project, holder) {
          public void sendToServer(String name, String version) throws SchemaException, OmeaException {
            // Storing sets the holder's server file and title and returns it to READY; the refresh
            // then reloads the server files into the list.
            holder.store(name, version);
            refresh.refresh();
          }
        };
      }
    };
    Action generate = new ExtendedAction(Language.getText("schema.generate.title"), new Property(Action.SMALL_ICON, ResourceManager.getIcon("small/script-generate.gif"))) {
      public void actionPerformed(ActionEvent e) {
        SchemaHolder holder = selector.getLoadedHolder();
        if (holder == null) return;
        try {
          new GenerateScriptDialog(MainFrame.getTopmostFrame(), project, holder) {};
        }
        catch (OmeaException ex) {
          Messages.showErrorMessage(Language.getText("schema.error.sending-to-server-failed"), ex);
        }
      }
    };
    // Enabling follows selection only, not loading, which is why both actions also check
    // getLoadedHolder.
    ActionBuilder.enableWhenItemSelected(selector, send);
    ActionBuilder.enableWhenItemSelected(selector, generate);
    selector.pane.add(Swing.toolBar(true, new Object[] { newSchema, refresh, "-", send, generate }), BorderLayout.NORTH);
    // Fills the list with the server's files as soon as the selector is created.
    refresh.refresh();

    return selector;
  }

  // The selected holder when its schema is loaded, else null.
  private SchemaHolder getLoadedHolder() {
    SchemaHolder holder = (SchemaHolder) getSelectedItem();
    return holder == null || holder.getSchema() == null ? null : holder;
  }

  public JComponent getPane() {
    return pane;
  }
}
