/*
 * Builds a modal dialog that shows a script in an editable text area and sends its text to the
 * session for execution on the chosen connector. The connector list is a model supplied by the
 * caller and shared with the caller's combo. OK is valid only with a connector and a script that
 * is not blank. Success shows an info message and returns true; a server error shows a message and
 * returns false.
 */
package solvitix.modules.schema;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dialog;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTextArea;

import solvitix.gui.FormsDialog;
import solvitix.project.Session;
import solvitix.util.Language;

import palio.application.util.Messages;

import torn.omea.framework.errors.OmeaException;
import torn.omea.utils.JavaUtils;

public class ScriptExecutionDialog extends FormsDialog {
    private final Session session;

    private final JTextArea scriptField;
    private final JComboBox connectorField;

    public ScriptExecutionDialog(Dialog parent, ComboBoxModel connectors, String preparedForConnector, String initialScript, Session session) throws OmeaException {
        super(parent, Language.getText("schema.execution.title"), Dialog.ModalityType.DOCUMENT_MODAL);
        this.session = session;
        this.scriptField = new JTextArea(initialScript);
        this.connectorField = createConnectorsField(preparedForConnector, connectors);
        updateOkButtonOnChange(scriptField);
        updateOkButtonOnChange(connectorField);
        initPackAndShow(null);
    }

    @Override
    public DefaultFormBuilder defineLayout() {
        DefaultFormBuilder formBuilder = new DefaultFormBuilder(new FormLayout("right:p, 4dlu, p:grow", ""));
        formBuilder.appendSeparator(Language.getText("schema.execution.script"));
        formBuilder.nextLine();
        // The growing row is added before the text area is placed, so the scroll pane stretches
        // vertically when the dialog is resized.
        formBuilder.appendRow("fill:default:grow");
        // Spans all three columns, so the script area takes the full width.
        formBuilder.append(createScrollPane(scriptField, 600, 400), 3);
        formBuilder.nextLine();
        formBuilder.appendSeparator(Language.getText("schema.execution.additional"));
        formBuilder.nextLine();
        formBuilder.append(Language.getText("schema.execution.connector"), connectorField);
        formBuilder.nextLine();
        return formBuilder;
    }

    @Override
    public boolean validateFields() {
        String connector = (String) connectorField.getSelectedItem();
        String script = scriptField.getText();
        // Trimmed only for the check, so a script of only whitespace counts as empty;
        // executeAction sends the untrimmed text.
        if (script != null) script = script.trim();
        return !JavaUtils.isEmpty(connector) && !JavaUtils.isEmpty(script);
    }

    @Override
    public boolean executeAction() {
        String connector = (String) connectorField.getSelectedItem();
        String script = scriptField.getText();
        try {
            session.schemaExecute(script, connector);
            Messages.showInfoMessage(this, Language.getText("schema.execution.completed"));
            return true;
        } catch (OmeaException e) {
            Messages.showErrorMessage(Language.getText("schema.error.sending-to-server-failed"), e);
            return false;
        }
    }

    private JComboBox createConnectorsField(String preparedForConnector, ComboBoxModel model) throws OmeaException {
        JComboBox combo = new JComboBox(model);
        combo.setEditable(false);
        // Falls back to "palio" when no connector was given. The model is shared, so this
        // selection also changes the caller's combo, and on a non-editable combo an absent name
        // leaves the current selection unchanged.
        combo.setSelectedItem(JavaUtils.isEmpty(preparedForConnector)? "palio" : preparedForConnector);
        return combo;
    }
}
