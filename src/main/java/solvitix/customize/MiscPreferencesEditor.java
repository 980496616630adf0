/*
 * Edits the tab-size key of its preferences node with a spinner bounded to 1–16: each spinner
 * change is written back at once through put, and load copies the stored value into the spinner.
 */
package solvitix.customize;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import solvitix.util.Language;

import torn.prefs.gui.PreferencesNodeEditor;

/**
 * Misc: the tab size.
 */
public class MiscPreferencesEditor extends PreferencesNodeEditor {

    private final JSpinner tabSize = new JSpinner(new SpinnerNumberModel(4, 1, 16, 1));

    public MiscPreferencesEditor() {

        setLayout(new FlowLayout(FlowLayout.LEFT));
        add(new JLabel(Language.getText("editor.customize.tab-size")));
        add(tabSize);
        tabSize.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                put("tab-size", tabSize.getValue().toString());
            }
        });
    }

    public void load() {
        // A stored value that is not a decimal integer makes Integer.valueOf throw
        // NumberFormatException; a load that changes the spinner fires its listener, which puts
        // the value back.
        tabSize.setValue(Integer.valueOf(get("tab-size")));
    }
}
