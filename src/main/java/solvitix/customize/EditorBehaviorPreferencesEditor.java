package solvitix.customize;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

import solvitix.util.Language;

import torn.prefs.gui.PreferencesNodeEditor;

/**
 * Behavior: automatic indentation.
 */
public class EditorBehaviorPreferencesEditor extends PreferencesNodeEditor {

    private final JCheckBox autoIndent = new JCheckBox(Language.getText("editor.customize.auto-indent"));

    public EditorBehaviorPreferencesEditor() {

        setLayout(new FlowLayout(FlowLayout.LEFT));
        add(autoIndent);
        autoIndent.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                put("auto-indent", String.valueOf(autoIndent.isSelected()));
            }
        });
    }

    public void load() {
        autoIndent.setSelected(Boolean.parseBoolean(get("auto-indent")));
    }
}
