/*
 * Settings panel for the Oracle generator with table space and index space text fields, each
 * beside its label, inside the inherited panel.
 */
package solvitix.modules.schema.generators;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JTextField;

import solvitix.util.Language;

public class OracleGeneratorConfigurationPane extends SimpleGeneratorConfigurationPane {

	private final JTextField tableNamespaceField = new JTextField();

	private final JTextField indexNamespaceField = new JTextField();

	public OracleGeneratorConfigurationPane() {
		super("Oracle");
		final DefaultFormBuilder formBuilder = new DefaultFormBuilder(new FormLayout("left:p, 4dlu, p:grow", ""));
		formBuilder.append(Language.getText("schema.custom.oracle.table-space"), tableNamespaceField);
		formBuilder.nextLine();
		formBuilder.append(Language.getText("schema.custom.oracle.index-space"), indexNamespaceField);
		pane.add(formBuilder.getPanel());
	}

	@Override
	public String[] getParams() {
		// Returns the raw texts in order, table space then index space; validateFields is
		// inherited and always true, so empty strings pass through unchanged.
		return new String[] { tableNamespaceField.getText(), indexNamespaceField.getText() };
	}
}
