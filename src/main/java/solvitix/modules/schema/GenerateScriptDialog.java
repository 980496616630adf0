/*
 * Builds a modal dialog that turns the holder's schema into a generic-database XML document and
 * asks the session to generate a SQL script from it. The script is generated either for a named
 * server connector or through a vendor-specific configuration pane. In differential mode, another
 * schema of the project is picked by name and version and sent as the "from" document, so the
 * script covers the change between the two. Item listeners set up in the constructor keep the
 * enabled fields, the vendor panel and the version list in step with the radio buttons and the
 * chosen name, and each listener is registered for disposal. On OK the script is passed to a
 * ScriptExecutionDialog, and that dialog's result becomes this one's.
 */
package solvitix.modules.schema;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import solvitix.gui.FormsDialog;
import solvitix.gui.MenuFactory;
import solvitix.modules.schema.generators.DB2GeneratorConfigurationPane;
import solvitix.modules.schema.generators.GeneratorConfigurationPane;
import solvitix.modules.schema.generators.OracleGeneratorConfigurationPane;
import solvitix.modules.schema.generators.SimpleGeneratorConfigurationPane;
import solvitix.modules.schema.io.DocumentManager;
import solvitix.modules.schema.project.DefaultSchemaProject;
import solvitix.modules.schema.project.SchemaHolder;
import solvitix.modules.schema.sql.GenericDatabaseBuilder;
import solvitix.project.Session;
import solvitix.util.Disposal;
import solvitix.util.Language;

import palio.application.util.Messages;

import pl.com.torn.jpalio.portal.schema.DatabaseSchemaFile;

import torn.omea.framework.errors.OmeaException;
import torn.omea.gui.Comparators;
import torn.omea.utils.JavaUtils;
import torn.schema.SchemaException;
import torn.schema.SchemaLoadingException;
import torn.util.Disposable;
import torn.util.ValidationException;

public abstract class GenerateScriptDialog extends FormsDialog {
    private final DefaultSchemaProject project;
    private final SchemaHolder holder;
    private final JRadioButton generatorForConnectorField;
    private final JComboBox connectorField;
    private final JRadioButton generatorCustomField;
    private final JComboBox vendorField;
    /**
     * Holds the configuration pane of the selected vendor while custom mode is on, and nothing
     * otherwise.
     */
    private final JPanel customConfigurationContainer;
    private final JRadioButton fullScriptField;
    private final JRadioButton differentialScriptField;
    /**
     * Lists the codes of project schemas that have a database file and are not dirty, the same
     * filter used when the "from" schema is looked up.
     */
    private final JComboBox schemaNameField;
    private final JComboBox schemaVersionField;

    public GenerateScriptDialog(Frame parent, DefaultSchemaProject project, SchemaHolder holder) throws OmeaException {
        super(parent, Language.getText("schema.generate.title"), Dialog.ModalityType.DOCUMENT_MODAL);
        this.holder = holder;
        this.project = project;
        this.generatorForConnectorField = new JRadioButton(Language.getText("schema.generate.connector-based"), true);
        this.generatorCustomField = new JRadioButton(Language.getText("schema.generate.custom"), false);
        MenuFactory.createRadioGroup(generatorForConnectorField, generatorCustomField);
        this.connectorField = createConnectorsField(project.getContext().getSession());
        // The container must exist before createVendorField, because that method's listener runs
        // at once and fills it.
        this.customConfigurationContainer = new JPanel(new BorderLayout());
        this.vendorField = createVendorField();
        // Runs only after both combos exist, since its listener is called immediately and enables
        // one combo and disables the other.
        disableVendorOrConnectorDependingOnGeneratorSourceSelected();
        this.fullScriptField = new JRadioButton(Language.getText("schema.generate.full-script"), true);
        this.differentialScriptField = new JRadioButton(Language.getText("schema.generate.differential-script"), false);
        MenuFactory.createRadioGroup(fullScriptField, differentialScriptField);
        // The holder's own code is offered as the default name, or null when the holder has no
        // database file.
        this.schemaNameField = createSchemaNameField(project, (holder.getDbFile() != null)? holder.getDbFile().getCode() : null);
        this.schemaVersionField = new JComboBox();
        // The version combo is created first because the updater runs at once and casts its model
        // to DefaultComboBoxModel, which is what the no-argument JComboBox constructor creates.
        updateVersionChoiceToSelectedSchemaName();
        disableSchemaNameVersionFieldsWhenFullScript();
        updateOkButtonOnChange(connectorField);
        updateOkButtonOnChange(fullScriptField);
        updateOkButtonOnChange(differentialScriptField);
        updateOkButtonOnChange(schemaNameField);
        updateOkButtonOnChange(schemaVersionField);
        initPackAndShow(new Dimension(500, 400));
    }

    @Override
    public DefaultFormBuilder defineLayout() {
        // Columns are a narrow indent, a label column and a growing field column. A radio button
        // spanning 3 columns covers the indent, the gap and the label, so the combo after it lands
        // in the growing column.
        DefaultFormBuilder formBuilder = new DefaultFormBuilder(new FormLayout("left:12dlu, 4dlu, left:p, 4dlu, p:grow", ""));
        formBuilder.appendSeparator(Language.getText("schema.generate.generator"));
        formBuilder.append(generatorForConnectorField, 3);
        formBuilder.append(connectorField);
        formBuilder.nextLine();
        formBuilder.append(generatorCustomField, 3);
        formBuilder.append(vendorField);
        formBuilder.nextLine();
        // The empty cell fills the indent, so the vendor panel starts under the label column and
        // spans to the right edge.
        formBuilder.append("");
        formBuilder.append(customConfigurationContainer, 3);
        formBuilder.nextLine();
        formBuilder.appendSeparator(Language.getText("schema.generate.script"));
        formBuilder.append(fullScriptField, 5);
        formBuilder.nextLine();
        formBuilder.append(differentialScriptField, 5);
        formBuilder.nextLine();
        // An empty indent cell again, so the name label sits in the label column and its combo in
        // the growing column.
        formBuilder.append("");
        formBuilder.append(Language.getText("schema.generate.differential-script.name"), schemaNameField);
        formBuilder.nextLine();
        formBuilder.append("");
        formBuilder.append(Language.getText("schema.generate.differential-script.version"), schemaVersionField);
        return formBuilder;
    }

    /**
     * Connector mode needs only a selected connector; custom mode also needs the selected vendor
     * pane's own field check to pass.
     */
    private boolean validateGenerator() {
        if (generatorForConnectorField.isSelected()) {
            return connectorField.getSelectedItem() != null;
        } else {
            GeneratorConfigurationPane configuration = (GeneratorConfigurationPane)vendorField.getSelectedItem();
            return (configuration != null) && configuration.validateFields();
        }
    }

    /**
     * && binds tighter than ||, so this reads as full mode OR (name AND version selected); full
     * mode never depends on the name and version combos.
     */
    private boolean validateShemaMode() {
        return  fullScriptField.isSelected() ||
                (schemaNameField.getSelectedItem() != null) &&
                (schemaVersionField.getSelectedItem() != null);
    }

    @Override
    public boolean validateFields() {
        return validateGenerator() && validateShemaMode();
    }

    @Override
    public boolean executeAction() {
        try {
            // The target is always the holder's current schema, built as a generic-database
            // document and extracted as a string.
            String schemaTo = DocumentManager.extractDocument(GenericDatabaseBuilder.createDocument(holder.getSchema()), "http://spiral.torn.com.pl/dtd/GenericDatabase.dtd");
            // Stays null in full mode; in differential mode it is set only when a matching schema
            // is found.
            String schemaFrom = null;
            if (differentialScriptField.isSelected()) {
                // Takes the first schema with a database file that is not dirty and whose code and
                // version equal the two selections. If none matches, schemaFrom stays null, the
                // same value full mode sends.
                for (SchemaHolder schemaHolder : project.getSchemas().getObjects()) {
                    if (    (schemaHolder.getDbFile() != null) && !schemaHolder.isStateOneOf(SchemaHolder.SchemaState.DIRTY) &&
                            schemaHolder.getDbFile().getCode().equals(schemaNameField.getSelectedItem()) &&
                            schemaHolder.getDbFile().getVersion().equals(schemaVersionField.getSelectedItem())) {
                        //noinspection ConstantConditions
                        schemaFrom = DocumentManager.extractDocument(GenericDatabaseBuilder.createDocument(schemaHolder.ensureIsReadyOrDirty()), "http://spiral.torn.com.pl/dtd/GenericDatabase.dtd");
                        break;
                    }
                }
            }

            String script;
            // Connector mode sends the connector name; custom mode sends the vendor pane's name
            // and parameters instead.
            if (generatorForConnectorField.isSelected()) {
                script = project.getContext().getSession().schemaGenerateConnector(schemaFrom, schemaTo, (String) connectorField.getSelectedItem());
            } else {
                GeneratorConfigurationPane configuration = (GeneratorConfigurationPane)vendorField.getSelectedItem();
                //noinspection ConstantConditions (it is checked trough validateFields())
                script = project.getContext().getSession().schemaGenerateCustom(schemaFrom, schemaTo, configuration.getName(), configuration.getParams());
            }
            // The connector model is shared, so the execution dialog offers the same connectors
            // with the current one preselected. In custom mode that is whatever the disabled combo
            // still holds.
            return new ScriptExecutionDialog(this, connectorField.getModel(), (String) connectorField.getSelectedItem(), script, project.getContext().getSession()).getResult();
        } catch (SchemaException e) {
            Messages.showErrorMessage(Language.getText("schema.error.cannot-save-schema"), e);
        } catch (IOException e) {
            Messages.showErrorMessage("I/O communication failed", e);
        } catch (OmeaException e) {
            Messages.showErrorMessage(Language.getText("schema.error.sending-to-server-failed"), e);
        } catch (TransformerException e) {
            Messages.showErrorMessage("Transformation to XML failed", e);
        } catch (ValidationException e) {
            Messages.showErrorMessage(Language.getText("schema.error.validation-error"), e);
        } catch (ParserConfigurationException e) {
            Messages.showErrorMessage("XML generator configuration invalid", e);
        } catch (SchemaLoadingException e) {
            Messages.showErrorMessage(Language.getText("schema.error.cannot-load-previous-schema"), e);
        } catch (InterruptedException e) {
            Messages.showErrorMessage("User interface thread interrupted", e);
        }
        return false;
    }

    /**
     * Connector names are sorted by the TreeSet. On a non-editable combo, selecting "palio" has no
     * effect when no such name exists, so the selection stays on the first name added, or null
     * when there are no connectors.
     */
    private JComboBox createConnectorsField(Session session) throws OmeaException {
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        for (String schemaName : new TreeSet<String>(session.getConnectors().keySet())) {
            model.addElement(schemaName);
        }
        JComboBox combo = new JComboBox(model);
        combo.setEditable(false);
        combo.setSelectedItem("palio");
        return combo;
    }

    /**
     * Offers five vendor panes with Oracle first and preselected; the three simple panes differ
     * only by the name they are given.
     */
    private JComboBox createVendorField() throws OmeaException {
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        OracleGeneratorConfigurationPane oracle = new OracleGeneratorConfigurationPane();
        model.addElement(oracle);
        model.addElement(new DB2GeneratorConfigurationPane());
        model.addElement(new SimpleGeneratorConfigurationPane("PostgreSQL"));
        model.addElement(new SimpleGeneratorConfigurationPane("MSSQL"));
        model.addElement(new SimpleGeneratorConfigurationPane("HSQLDB"));
        final JComboBox combo = new JComboBox(model);
        combo.setSelectedItem(oracle);
        // The panel depends on both the vendor choice and the custom radio, so this one listener
        // is attached to both sources.
        class GeneratorConfigurationSetter implements ItemListener, Disposable {
            public void itemStateChanged(ItemEvent e) {
                // Clearing first keeps at most one vendor pane in the container.
                customConfigurationContainer.removeAll();
                GeneratorConfigurationPane configuration = (generatorCustomField.isSelected())? (GeneratorConfigurationPane)combo.getSelectedItem() : null;
                if (configuration != null) customConfigurationContainer.add(configuration.getPane(), BorderLayout.CENTER);
                // The children changed after layout, so the container is laid out and painted
                // again to show the new pane.
                customConfigurationContainer.revalidate();
                customConfigurationContainer.repaint();
            }

            public void dispose() {
                combo.removeItemListener(this);
                generatorCustomField.removeItemListener(this);
            }
        };
        GeneratorConfigurationSetter setter = new GeneratorConfigurationSetter();
        combo.addItemListener(setter);
        generatorCustomField.addItemListener(setter);
        addDisposal(setter);
        // Called once with a null event to set the initial state; the event is never read. With
        // connector mode selected at start, the container begins empty.
        setter.itemStateChanged(null);
        return combo;
    }

    private JComboBox createSchemaNameField(DefaultSchemaProject project, String defaultSchemaName) {
        Set<String> schemaNames = new TreeSet<String>();
        for (SchemaHolder schemaHolder : project.getSchemas().getObjects()) {
            if ((schemaHolder.getDbFile() == null) || schemaHolder.isStateOneOf(SchemaHolder.SchemaState.DIRTY)) continue;
            schemaNames.add(schemaHolder.getDbFile().getCode());
        }
        JComboBox combo = new JComboBox(new DefaultComboBoxModel(schemaNames.toArray(new Object[schemaNames.size()])));
        // The default is applied only if it is among the listed names. Otherwise the model keeps
        // its first name selected, for example the alphabetically first code.
        if (!JavaUtils.isEmpty(defaultSchemaName) && schemaNames.contains(defaultSchemaName)) {
            combo.setSelectedItem(defaultSchemaName);
        }
        return combo;
    }

    /**
     * Refills the version combo whenever the schema name changes, and once right away.
     */
    private void updateVersionChoiceToSelectedSchemaName() {
        class SchemaVersionsUpdater implements ItemListener, Disposable {
            public void itemStateChanged(ItemEvent e) {
                String currentSchemaName = (String)schemaNameField.getSelectedItem();
                // The reversed version comparator sorts highest first, so versions 1.2, 1.10 and
                // 1.9 come out as 1.10, 1.9, 1.2 if the comparator orders by numeric parts.
                Set<String> schemaVersions = new TreeSet<String>(Comparators.reverse(Comparators.version));
                // An empty or null name leaves the version list empty, so differential mode cannot
                // pass validation.
                if (!JavaUtils.isEmpty(currentSchemaName)) {
                    for (SchemaHolder schemaHolder : project.getSchemas().getObjects()) {
                        DatabaseSchemaFile schemaFile = schemaHolder.getDbFile();
                        if ((schemaFile != null) && !schemaHolder.isStateOneOf(SchemaHolder.SchemaState.DIRTY) && currentSchemaName.equals(schemaFile.getCode())) {
                            schemaVersions.add(schemaFile.getVersion());
                        }
                    }
                }
                DefaultComboBoxModel model = (DefaultComboBoxModel) schemaVersionField.getModel();
                // After removeAllElements the model has no selection, and DefaultComboBoxModel
                // selects the first element added, so the highest version ends up selected.
                model.removeAllElements();
                for (String schemaName : schemaVersions) {
                    //noinspection unchecked
                    model.addElement(schemaName);
                }
            }

            public void dispose() {
                schemaNameField.removeItemListener(this);
            }
        };
        SchemaVersionsUpdater updater = new SchemaVersionsUpdater();
        schemaNameField.addItemListener(updater);
        addDisposal(updater);
        updater.itemStateChanged(null);
    }

    /**
     * Listens only on the connector radio. The two buttons are grouped, so choosing either one
     * changes this button's state and fires the listener.
     */
    private void disableVendorOrConnectorDependingOnGeneratorSourceSelected() {
        ItemListener listener = new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                boolean connector = generatorForConnectorField.isSelected();
                connectorField.setEnabled(connector);
                vendorField.setEnabled(!connector);
            }
        };
        generatorForConnectorField.addItemListener(listener);
        addDisposal(Disposal.itemListenerDisposabl(generatorForConnectorField, listener));
        // Applies the initial enabled state; the event argument is unused.
        listener.itemStateChanged(null);
    }

    /**
     * Name and version combos are enabled only in differential mode, and the listener runs once
     * immediately to set the starting state.
     */
    private void disableSchemaNameVersionFieldsWhenFullScript() {
        class SchemaNameVersionDisabler implements ItemListener, Disposable {
            public void itemStateChanged(ItemEvent e) {
                boolean enable = differentialScriptField.isSelected();
                schemaNameField.setEnabled(enable);
                schemaVersionField.setEnabled(enable);
            }

            public void dispose() {
                differentialScriptField.removeItemListener(this);
            }
        };
        SchemaNameVersionDisabler updater = new SchemaNameVersionDisabler();
        differentialScriptField.addItemListener(updater);
        addDisposal(updater);
        updater.itemStateChanged(null);
    }
}
