package solvitix.customize;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

import solvitix.util.Language;

import torn.prefs.gui.PreferencesNodeEditor;

/**
 * Features: code completion.
 */
public class FeaturesPreferencesEditor extends PreferencesNodeEditor {

    private final JCheckBox codeCompletion = new JCheckBox(Language.getText("editor.customize.code-completion"));

    public FeaturesPreferencesEditor() {

        setLayout(new FlowLayout(FlowLayout.LEFT));
        add(codeCompletion);
        codeCompletion.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                put("code-completion", String.valueOf(codeCompletion.isSelected()));
            }
        });
    }

    public void load() {
        codeCompletion.setSelected(Boolean.parseBoolean(get("code-completion")));
    }
}
