/*
 * Base generator pane with a name, an empty BorderLayout panel that subclasses fill, no checks and
 * null parameters.
 */
package solvitix.modules.schema.generators;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

public class SimpleGeneratorConfigurationPane implements GeneratorConfigurationPane {

	private final String name;

	protected final JPanel pane;

	public SimpleGeneratorConfigurationPane(final String name) {
		this.name = name;
		pane = new JPanel(new BorderLayout());
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Component getPane() {
		return pane;
	}

	@Override
	public boolean validateFields() {
		return true;
	}

	@Override
	public String[] getParams() {
		return null;
	}

	@Override
	public String toString() {
		// Lets lists and combos of panes show the generator name.
		return name;
	}
}
