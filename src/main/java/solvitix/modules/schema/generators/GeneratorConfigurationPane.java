/*
 * Contract for a named generator settings panel that validates itself and yields parameters.
 */
package solvitix.modules.schema.generators;

import java.awt.Component;

public interface GeneratorConfigurationPane {

	public String getName();

	public Component getPane();

	boolean validateFields();

	String[] getParams();

}
