/*
 * Shows a non-modal dialog that holds a tab-based editor for the preferences under /gui/editor.
 * setupDialog wires a factory that picks a dedicated editor panel for six known child nodes, lets
 * Escape either undo pending changes or close the dialog, and installs the editor's default
 * button. The constructor then packs and centers the window.
 */
package solvitix.editor;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import solvitix.customize.EditorBehaviorPreferencesEditor;
import solvitix.customize.FeaturesPreferencesEditor;
import solvitix.customize.MiscPreferencesEditor;
import solvitix.customize.RefactorPreferencesEditor;
import solvitix.customize.SearchPreferencesEditor;
import solvitix.customize.TextPreferencesEditor;
import solvitix.util.Language;

import palio.application.session.CommonsSession;

import torn.gui.GUIUtils;
import torn.prefs.NodeDescription;
import torn.prefs.Preferences;
import torn.prefs.gui.PreferencesNodeEditor;
import torn.prefs.gui.PreferencesNodeEditorFactory;
import torn.prefs.gui.TabBasedPreferencesEditor;
import torn.util.GenericActionListener;

/**
 * The dialog allowing customization of general editor settings.
 */
public class CustomizeEditorDialog extends JDialog {


    public CustomizeEditorDialog(ObjectContentEditor parent, CommonsSession context) {

        // The window holding the parent's pane is cast to Frame, so the pane must sit inside a
        // Frame or in no window at all; false makes the dialog non-modal.
        super(
                (Frame)SwingUtilities.windowForComponent(parent.getPane()),
                Language.getText("editor.customize"), false);

        // Content is set before pack so the computed size fits the preferences editor, and
        // centering needs that final size.
        setupDialog();
        pack();
        GUIUtils.centerOnScreen(this);
    }


    /////////////////
    // Setup stuff
    /////////////////


    void setupDialog() {

        // Setup the editor
        PreferencesNodeEditorFactory nodeEditorFactory =
                new PreferencesNodeEditorFactory() {
            final Preferences root = Preferences.getGlobalInstance();

            public PreferencesNodeEditor createEditor(NodeDescription node) {
                // Nodes are matched by identity of their metadata against six fixed paths; any
                // other node gets null from this factory.
                if (root.node("/gui/editor/text-appeareance").getMetaData() == node)
                    return new TextPreferencesEditor();
                if (root.node("/gui/editor/misc").getMetaData() == node)
                    return new MiscPreferencesEditor();
                if (root.node("/gui/editor/features").getMetaData() == node)
                    return new FeaturesPreferencesEditor();
                if (root.node("/gui/editor/search").getMetaData() == node)
                    return new SearchPreferencesEditor();
                if (root.node("/gui/editor/behavior").getMetaData() == node)
                    return new EditorBehaviorPreferencesEditor();
                if (root.node("/gui/editor/refactor").getMetaData() == node)
                    return new RefactorPreferencesEditor();

                return null;
            }
        };

        final TabBasedPreferencesEditor editor = new TabBasedPreferencesEditor(
                Preferences.getGlobalInstance().node("/gui/editor"),
                nodeEditorFactory);
        // Actions fired by the editor go to a listener bound to this dialog and the method name
        // dispose.
        editor.addActionListener(new GenericActionListener(this, "dispose"));
        AbstractAction cancel = new AbstractAction("CANCEL") {

            // With unsaved edits, a first Escape cancels them and leaves the dialog open, and a
            // second Escape, now with nothing modified, disposes it.
            public void actionPerformed(ActionEvent e) {
                // if the user is changing something the changes are cancelled
                if (editor.getScratchpad().getModificationState())
                    editor.cancel();
                // else the dialog is closed
                else
                    CustomizeEditorDialog.this.dispose();
            }
        };

        // registers cancel action
        KeyStroke ESCAPE = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever component inside the dialog has
        // focus.
        getRootPane().registerKeyboardAction(cancel, ESCAPE, JComponent.WHEN_IN_FOCUSED_WINDOW);

        // applies the default button to the dialog
        JButton defaultButton = editor.getDefaultButton();
        // Set only when the editor supplies one; Enter then triggers that button.
        if (defaultButton != null)
            getRootPane().setDefaultButton(defaultButton);

        // The preferences editor replaces the dialog's whole content pane.
        setContentPane(editor);
    }


}
