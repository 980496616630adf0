/*
 * A module that creates a schema project with the "erd" and "basic" libraries open and builds a
 * main pane over it. Content, toolbar and menus all come from that pane. The pane's element
 * navigator and schema selector are kept so callers can select an element or read the schema
 * currently chosen.
 */
package solvitix.modules.schema;

import java.awt.Component;
import java.awt.Container;

import solvitix.main.Module;
import solvitix.modules.schema.lib.basic.BasicLibrary;
import solvitix.modules.schema.lib.erd.ERDLibrary;
import solvitix.modules.schema.main.SchemaMainPane;
import solvitix.modules.schema.project.DefaultSchemaProject;
import solvitix.modules.schema.project.SchemaHolder;
import solvitix.project.Session;
import solvitix.util.Language;

import torn.omea.gui.selectors.Selector;
import torn.schema.Element;
import torn.schema.LibraryAccessException;
import torn.schema.Schema;
import torn.util.VetoException;

public class SchemaManager extends Module {
    private final DefaultSchemaProject project;
    private final SchemaMainPane mainPane;

    private final Selector elementSelector;
    private final Selector schemaSelector;

    public DefaultSchemaProject getProject() {
        return project;
    }

    public SchemaManager(Session session) throws LibraryAccessException {
        super(session, "SCHEMA_MANAGER",
                Language.getText("schema.module-title"));
        this.project = new DefaultSchemaProject(this);
        // The libraries are opened on the project before the main pane is created over it.
        project.openLibrary("erd", ERDLibrary.getInstance());
        project.openLibrary("basic", BasicLibrary.getInstance());
        mainPane = new SchemaMainPane(project);
        elementSelector = mainPane.elementNavigator;
        schemaSelector = mainPane.schemaSelector;
    }

    /**
     * A vetoed selection is dropped without notice, leaving the current selection in place.
     */
    public void selectElement(Element element) {
        try {
            elementSelector.setSelectedItem(element);
        } catch (VetoException e) {
            // ignore
        }
    }

    /**
     * Callers need a schema selected, since the item is cast to SchemaHolder and dereferenced.
     */
    public Schema getSelectedSchema() {
        return ((SchemaHolder)schemaSelector.getSelectedItem()).getSchema();
    }

    @Override
    public Container createContentPane() {
        return mainPane;
    }

    @Override
    protected Component createToolBar() {
        return mainPane.createToolbar();
    }

    @Override
    protected Component[] createMenuBar() {
        return mainPane.createMenuBar();
    }

    @Override
    public void requestFocus() {
    }
}
