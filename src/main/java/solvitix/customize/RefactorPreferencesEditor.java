package solvitix.customize;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

import solvitix.util.Language;

import torn.prefs.gui.PreferencesNodeEditor;

/**
 * Refactor: preview of the changes.
 */
public class RefactorPreferencesEditor extends PreferencesNodeEditor {

    private final JCheckBox previewChanges = new JCheckBox(Language.getText("editor.customize.preview-changes"));

    public RefactorPreferencesEditor() {

        setLayout(new FlowLayout(FlowLayout.LEFT));
        add(previewChanges);
        previewChanges.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                put("preview-changes", String.valueOf(previewChanges.isSelected()));
            }
        });
    }

    public void load() {
        previewChanges.setSelected(Boolean.parseBoolean(get("preview-changes")));
    }
}
