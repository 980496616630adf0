/*
 * Drives the editor's Customize dialog end to end against a CSS editor whose text holds a comment
 * spanning two lines. Before each test three stored preferences are set to known values, and
 * afterwards the values read when the instance was built are put back, so runs don't leak
 * settings. Widgets are reached through a depth-first component search, and colours are read from
 * the text pane's character attributes. The tests check that edits stay in the dialog's scratchpad
 * until OK or Apply, and that Escape and Cancel discard them.
 */
package solvitix.customize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import solvitix.editor.CssTwoLevelSemanticTokenizer;
import solvitix.editor.CustomizeEditorDialog;
import solvitix.editor.ObjectContentEditor;

import torn.prefs.Preferences;
import torn.prefs.gui.TabBasedPreferencesEditor;

public class CustomizeEditorTest {

    private final Preferences text = Preferences.getGlobalInstance().node("/gui/editor/text-appeareance");
    private final Preferences misc = Preferences.getGlobalInstance().node("/gui/editor/misc");
    /**
     * Read in a field initializer, so before storeDefaults runs; JUnit builds a fresh instance per
     * test, so each test saves and restores its own copy.
     */
    private final String[] saved = {text.get("CssComment"), text.get("font-size"), misc.get("tab-size")};

    /**
     * The comment opens on the first line and closes on the second, so "note" and "still" lie in
     * one comment across a line end while "a" and "d" stay plain CSS.
     */
    private final ObjectContentEditor editor = new ObjectContentEditor(new CssTwoLevelSemanticTokenizer(),
            "a { b: c; } /* note\nstill */ d { }");
    /**
     * The editor's pane is a scroll pane; the styled text pane is its viewport's view.
     */
    private final JTextPane textPane = (JTextPane) ((JScrollPane) editor.getPane()).getViewport().getView();

    @Before
    public void storeDefaults() {
        text.put("CssComment", "#808080");
        text.put("font-size", "12");
        misc.put("tab-size", "4");
    }

    @After
    public void restore() {
        text.put("CssComment", saved[0]);
        text.put("font-size", saved[1]);
        misc.put("tab-size", saved[2]);
    }

    private Color colorOf(String word) {
        StyledDocument document = textPane.getStyledDocument();
        // Only the first occurrence is probed, so each word must occur in the text; e.g. "d {"
        // occurs once, after the comment.
        int offset = textPane.getText().indexOf(word);
        return StyleConstants.getForeground(document.getCharacterElement(offset).getAttributes());
    }

    private static <T extends Component> T find(Container container, Class<T> type, String text) {
        for (Component component : container.getComponents()) {
            // A non-null text is compared after a cast to AbstractButton, so it only works when
            // type is a button type; a null text matches the first component of the type.
            if (type.isInstance(component)
                    && (text == null || text.equals(((AbstractButton) component).getText())))
                return type.cast(component);
            // A component is checked before its children, so the result is the first match in
            // depth-first pre-order.
            if (component instanceof Container) {
                T found = find((Container) component, type, text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    private CustomizeEditorDialog openDialog() {
        // The action gets a null event; the dialog is then taken as the first showing
        // CustomizeEditorDialog among all windows.
        editor.getCustomizeAction().actionPerformed(null);
        for (Window window : Window.getWindows())
            if (window instanceof CustomizeEditorDialog && window.isShowing())
                return (CustomizeEditorDialog) window;
        throw new AssertionError("no Customize dialog");
    }

    @Test
    public void okStoresTheColourAndRecoloursTheEditor() throws Exception {
        // Before the dialog opens, the comment has the grey set in storeDefaults and the code
        // after it keeps a different colour.
        assertEquals(new Color(0x808080), colorOf("still"));
        assertEquals(new Color(0x000080), colorOf("d {"));

        CustomizeEditorDialog dialog = openDialog();
        TabBasedPreferencesEditor preferences = (TabBasedPreferencesEditor) dialog.getContentPane();
        assertEquals(6, find(preferences, JTabbedPane.class, null).getTabCount());
        find(preferences, TextPreferencesEditor.class, null).setColor("CssComment", Color.red);
        // The new colour is only in the scratchpad: the stored value and the editor's colour stay
        // grey until OK.
        assertTrue(preferences.getScratchpad().getModificationState());
        assertEquals("#808080", text.get("CssComment"));
        assertEquals(new Color(0x808080), colorOf("note"));

        // The default button commits: the dialog is no longer displayable, "#ff0000" is stored and
        // both comment lines turn red.
        dialog.getRootPane().getDefaultButton().doClick();
        assertFalse(dialog.isDisplayable());
        assertEquals("#ff0000", text.get("CssComment"));
        assertEquals(Color.red, colorOf("note"));
        assertEquals(Color.red, colorOf("still"));

        // an edit is re-styled
        textPane.getStyledDocument().insertString(textPane.getText().length(), "\n/* typed */", null);
        // An empty task run with invokeAndWait returns only after the event thread has handled
        // every event posted before it, so any restyling queued by the insert is done before the
        // check.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        assertEquals(Color.red, colorOf("typed"));
    }

    @Test
    public void applyStoresEscapeCancelsThenCloses() {
        CustomizeEditorDialog dialog = openDialog();
        TabBasedPreferencesEditor preferences = (TabBasedPreferencesEditor) dialog.getContentPane();
        JSpinner tabSize = find(find(preferences, MiscPreferencesEditor.class, null), JSpinner.class, null);
        // One spinner on the Misc tab and one on the Text tab are edited; Apply must store and
        // apply both while the dialog stays open.
        tabSize.setValue(8);
        find(find(preferences, TextPreferencesEditor.class, null), JSpinner.class, null).setValue(16);
        find(preferences, AbstractButton.class, "Apply").doClick();
        assertTrue(dialog.isDisplayable());
        assertFalse(preferences.getScratchpad().getModificationState());
        assertEquals("8", misc.get("tab-size"));
        assertEquals(16, StyleConstants.getFontSize(textPane.getStyle(StyleContext.DEFAULT_STYLE)));

        // setting the stored value back is no modification
        tabSize.setValue(2);
        // Modification is measured against the stored value, not the last change: 8 to 2 marks it,
        // and 2 back to 8 clears it.
        assertTrue(preferences.getScratchpad().getModificationState());
        tabSize.setValue(8);
        assertFalse(preferences.getScratchpad().getModificationState());

        tabSize.setValue(2);
        KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // The first Escape only discards the unapplied 2, setting the spinner back to 8 and
        // leaving the dialog open; a second Escape, with nothing left to discard, closes it.
        dialog.getRootPane().getActionForKeyStroke(escape).actionPerformed(null);
        assertFalse(preferences.getScratchpad().getModificationState());
        assertEquals(8, tabSize.getValue());
        assertEquals("8", misc.get("tab-size"));
        assertTrue(dialog.isDisplayable());
        dialog.getRootPane().getActionForKeyStroke(escape).actionPerformed(null);
        assertFalse(dialog.isDisplayable());

        // Cancel discards and closes
        dialog = openDialog();
        preferences = (TabBasedPreferencesEditor) dialog.getContentPane();
        find(find(preferences, MiscPreferencesEditor.class, null), JSpinner.class, null).setValue(2);
        // Cancel discards the pending 2 and closes in one step, so the stored tab size stays "8".
        find(preferences, AbstractButton.class, "Cancel").doClick();
        assertFalse(dialog.isDisplayable());
        assertEquals("8", misc.get("tab-size"));
    }
}
