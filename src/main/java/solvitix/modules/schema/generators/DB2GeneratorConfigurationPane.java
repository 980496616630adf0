/*
 * Settings panel for the DB2 generator: two checkboxes stacked in the inherited panel, whose
 * states getParams passes on as text.
 */
package solvitix.modules.schema.generators;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JCheckBox;

import solvitix.util.Language;

public class DB2GeneratorConfigurationPane extends SimpleGeneratorConfigurationPane {

	private final JCheckBox tableLengthExtended = new JCheckBox(Language.getText("schema.custom.db2.tabLenExt"));

	private final JCheckBox utf8db = new JCheckBox(Language.getText("schema.custom.db2.utf-8"));

	public DB2GeneratorConfigurationPane() {
		super("DB2");
		final DefaultFormBuilder formBuilder = new DefaultFormBuilder(new FormLayout("left:p:grow", ""));
		formBuilder.append(tableLengthExtended);
		formBuilder.nextLine();
		formBuilder.append(utf8db);
		formBuilder.nextLine();
		pane.add(formBuilder.getPanel());
	}

	@Override
	public String[] getParams() {
		// Always two entries in fixed order, table-length-extended then UTF-8, each "true" or
		// "false"; for example, only the second ticked gives ["false", "true"].
		return new String[] { String.valueOf(tableLengthExtended.isSelected()), String.valueOf(utf8db.isSelected()) };
	}
}
