package solvitix.customize;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

import solvitix.util.Language;

import torn.prefs.gui.PreferencesNodeEditor;

/**
 * Search: case-sensitive search.
 */
public class SearchPreferencesEditor extends PreferencesNodeEditor {

    private final JCheckBox caseSensitive = new JCheckBox(Language.getText("editor.customize.case-sensitive"));

    public SearchPreferencesEditor() {

        setLayout(new FlowLayout(FlowLayout.LEFT));
        add(caseSensitive);
        caseSensitive.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                put("case-sensitive", String.valueOf(caseSensitive.isSelected()));
            }
        });
    }

    public void load() {
        caseSensitive.setSelected(Boolean.parseBoolean(get("case-sensitive")));
    }
}
