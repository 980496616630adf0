/*
 * Modal dialog that asks for a schema name and version and hands them to the subclass's
 * sendToServer. Both fields are editable combos filled from the dbFile code and version of the
 * project's schemas, and picking a name refills the version list with that name's known versions.
 * On OK, executeAction compares the entry with existing versions and asks for confirmation when it
 * would replace one or is not the newest. It then calls sendToServer and shows any failure in an
 * error dialog.
 */
package solvitix.modules.schema;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dialog;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextField;

import solvitix.gui.FormsDialog;
import solvitix.modules.schema.project.DefaultSchemaProject;
import solvitix.modules.schema.project.SchemaHolder;
import solvitix.util.Language;

import palio.application.util.Messages;

import pl.com.torn.jpalio.portal.schema.DatabaseSchemaFile;

import torn.omea.framework.errors.OmeaException;
import torn.omea.utils.JavaUtils;
import torn.schema.SchemaException;
import torn.util.Disposable;

public abstract class SendToServerDialog extends FormsDialog {

	/**
	 * Editable combo of the project's distinct schema codes, sorted; a new name can be typed in.
	 */
	private final JComboBox schemaNameField;

	/**
	 * Editable combo whose list is rebuilt from the project each time the name selection changes.
	 */
	private final JComboBox schemaVersionField;

	private final DefaultSchemaProject project;

	public SendToServerDialog(final JFrame parent, final DefaultSchemaProject project, final SchemaHolder schemaToSave) {
		super(parent, Language.getText("schema.send-to-server.title"), Dialog.ModalityType.DOCUMENT_MODAL);
		this.project = project;
		// Created before the name field because the version updater, run once during setup, writes
		// into this field's model.
		schemaVersionField = createSchemaVersionField();
		schemaNameField = createSchemaNameField(schemaToSave.getDbFile() != null ? schemaToSave.getDbFile().getCode() : null);
		updateVersionsWhenNameChanges();
		updateOkButtonOnChange((JTextField) schemaVersionField.getEditor().getEditorComponent());
		updateOkButtonOnChange((JTextField) schemaNameField.getEditor().getEditorComponent());
		initPackAndShow(null);
	}

	@Override
	public DefaultFormBuilder defineLayout() {
		final DefaultFormBuilder formBuilder = new DefaultFormBuilder(new FormLayout("right:p, 4dlu, p:grow", ""));
		formBuilder.append(Language.getText("schema.send-to-server.name"), schemaNameField);
		formBuilder.nextLine();
		formBuilder.append(Language.getText("schema.send-to-server.version"), schemaVersionField, 1);
		formBuilder.nextLine();
		return formBuilder;
	}

	@Override
	public boolean validateFields() {
		// Reads the editor text rather than the selected item, so typed values count; OK needs a
		// non-empty name and a version that JavaUtils.isValidVersion accepts.
		final String schemaVersion = ((JTextField) schemaVersionField.getEditor().getEditorComponent()).getText();
		final String schemaName = ((JTextField) schemaNameField.getEditor().getEditorComponent()).getText();
		return !JavaUtils.isEmpty(schemaName) && JavaUtils.isValidVersion(schemaVersion);
	}

	/**
	 * Does the upload once any warnings are confirmed; executeAction reports each declared
	 * exception and then returns false.
	 */
	public abstract void sendToServer(String schemaName, String schemaVersion) throws SchemaException, IOException, OmeaException;

	@Override
	public boolean executeAction() {
		final String schemaVersion = ((JTextField) schemaVersionField.getEditor().getEditorComponent()).getText();
		final String schemaName = ((JTextField) schemaNameField.getEditor().getEditorComponent()).getText();
		boolean warningReplacement = false;
		boolean warningNotLast = false;
		// Every project schema with the same code is compared to the entered version: an equal
		// version sets warningReplacement, and a higher existing one sets warningNotLast. For
		// example, with existing versions 1.0 and 2.0 of one name, entering 1.0 sets both, 1.5
		// sets only the second and 3.0 sets neither.
		for (SchemaHolder schemaHolder : project.getSchemas().getObjects()) {
			DatabaseSchemaFile file = schemaHolder.getDbFile();
			if (file != null) {
				if (schemaName.equals(file.getCode())) {
					int comparison = JavaUtils.compareVersions(schemaVersion, file.getVersion());
					if (comparison == 0) {
						warningReplacement = true;
					}
					if (comparison < 0) {
						warningNotLast = true;
					}
				}
			}
		}
		// At most one confirmation is shown, the combined text when both flags hold; declining
		// returns false before anything is sent.
		if (warningReplacement && warningNotLast) {
			if (!Messages.confirm(this, Language.getText("schema.send-to-server.confirm-replace-not-last"))) {
				return false;
			}
		} else {
			if (warningReplacement) {
				if (!Messages.confirm(this, Language.getText("schema.send-to-server.confirm-replace"))) {
					return false;
				}
			} else if (warningNotLast) {
				if (!Messages.confirm(this, Language.getText("schema.send-to-server.confirm-not-last"))) {
					return false;
				}
			}
		}

		try {
			sendToServer(schemaName, schemaVersion);
			return true;
		} catch (SchemaException e) {
			Messages.showErrorMessage(Language.getText("schema.error.cannot-save-schema"), e);
		} catch (IOException e) {
			Messages.showErrorMessage("I/O communication failed", e);
		} catch (OmeaException e) {
			Messages.showErrorMessage(Language.getText("schema.error.sending-to-server-failed"), e);
		}
		return false;
	}

	private JComboBox createSchemaNameField(final String defaultSchemaName) {
		// The TreeSet drops repeated codes, since several schemas may share one code with
		// different versions, and it sorts them.
		final Set<String> schemaNames = new TreeSet<String>();
		final DefaultComboBoxModel model = new DefaultComboBoxModel();
		for (SchemaHolder schemaHolder : project.getSchemas().getObjects()) {
			DatabaseSchemaFile schemaFile = schemaHolder.getDbFile();
			if (schemaFile != null) {
				schemaNames.add(schemaFile.getCode());
			}
		}
		for (final String schemaName : schemaNames) {
			model.addElement(schemaName);
		}
		final JComboBox combo = new JComboBox(model);
		if (defaultSchemaName != null) {
			combo.setSelectedItem(defaultSchemaName);
		}
		combo.setEditable(true);
		return combo;
	}

	private JComboBox createSchemaVersionField() {
		final JComboBox combo = new JComboBox(new DefaultComboBoxModel());
		combo.setEditable(true);
		return combo;
	}

	private void updateVersionsWhenNameChanges() {
		// Listener that ignores its event, so it can also be called directly with null, and
		// rebuilds the version list from scratch on every item change of the name combo; as a
		// Disposable it unhooks itself.
		class SchemaVersionsUpdater implements ItemListener, Disposable {

			@Override
			public void itemStateChanged(final ItemEvent e) {
				final String currentSchemaName = (String) schemaNameField.getSelectedItem();
				final Set<String> schemaVersions = new TreeSet<String>();
				if (!JavaUtils.isEmpty(currentSchemaName)) {
					for (SchemaHolder schemaHolder : project.getSchemas().getObjects()) {
						DatabaseSchemaFile schemaFile = schemaHolder.getDbFile();
						if (schemaFile != null) {
							if (currentSchemaName.equals(schemaFile.getCode())) {
								schemaVersions.add(schemaFile.getVersion());
							}
						}
					}
				}
				final DefaultComboBoxModel model = (DefaultComboBoxModel) schemaVersionField.getModel();
				// Clearing first keeps the versions of the previously selected name from
				// lingering.
				model.removeAllElements();
				for (final String schemaName : schemaVersions) {
					model.addElement(schemaName);
				}
			}

			@Override
			public void dispose() {
				schemaNameField.removeItemListener(this);
			}
		}
		final SchemaVersionsUpdater updater = new SchemaVersionsUpdater();
		schemaNameField.addItemListener(updater);
		// Registered with the dialog's disposals so the listener can be removed from the name
		// combo.
		addDisposal(updater);
		// The initial name was set before the listener was added, so no event fired; this call
		// fills in its versions.
		updater.itemStateChanged(null);
	}
}
