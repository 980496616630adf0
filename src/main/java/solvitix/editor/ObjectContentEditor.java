/*
 * Keeps a JTextPane's text highlighted. Each insert or removal schedules a full restyle on the
 * event thread. The restyle walks the document line by line, hands each line and the previous
 * line's end state to the tokenizer, and sets each token's characters to the cached attributes of
 * its style name. Font size and tab size go into the default style, and a change to either
 * preference node clears that cache and restyles.
 */
package solvitix.editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;

import solvitix.util.Language;

import torn.editor.syntax.TokenSet;
import torn.editor.syntax.Tokenizer;
import torn.prefs.Preferences;

/**
 * The editor of an object's content: its text, highlighted line by line through the
 * tokenizer, in the colours the text appearance preferences give its style names.
 */
public class ObjectContentEditor {

    private final Tokenizer<?> tokenizer;
    private final JTextPane textPane = new JTextPane();
    private final JScrollPane pane = new JScrollPane(textPane);
    /**
     * Style names are keys of this node and their values are colours in a form Color.decode reads;
     * "font-size" is read from it too.
     */
    private final Preferences appearance = Preferences.getGlobalInstance().node("/gui/editor/text-appeareance");
    private final Preferences misc = Preferences.getGlobalInstance().node("/gui/editor/misc");
    // the character attributes of each style name
    private final HashMap<String, SimpleAttributeSet> styles = new HashMap<String, SimpleAttributeSet>();

    private final Action customizeAction = new AbstractAction(Language.getText("editor.customize")) {

        public void actionPerformed(ActionEvent e) {
            new CustomizeEditorDialog(ObjectContentEditor.this, null).setVisible(true);
        }
    };

    /**
     * Kept as one instance for the document listener to schedule; calling restyle(tokenizer) binds
     * the tokenizer's wildcard state type to S.
     */
    private final Runnable restyle = new Runnable() {

        public void run() {
            restyle(tokenizer);
        }
    };

    public ObjectContentEditor(Tokenizer<?> tokenizer, String text) {

        this.tokenizer = tokenizer;
        textPane.setText(text);
        textPane.getDocument().addDocumentListener(new DocumentListener() {

            public void insertUpdate(DocumentEvent e) {
                // Deferred with invokeLater because Swing does not let a document be changed from
                // inside its own listener notification.
                SwingUtilities.invokeLater(restyle);
            }

            public void removeUpdate(DocumentEvent e) {
                SwingUtilities.invokeLater(restyle);
            }

            // Left empty because setCharacterAttributes in restyle fires this event, and restyling
            // on it would loop.
            public void changedUpdate(DocumentEvent e) {
            }
        });
        final ChangeListener preferencesChanged = new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                applyPreferences();
            }
        };
        appearance.addChangeListener(preferencesChanged);
        misc.addChangeListener(preferencesChanged);
        // a closed editor leaves the global preference nodes; shown again, it listens and catches up
        textPane.addAncestorListener(new AncestorListener() {

            public void ancestorAdded(AncestorEvent e) {
                // Removes before adding, so the constructor's registration plus each later showing
                // still leave each listener registered once.
                ancestorRemoved(e);
                appearance.addChangeListener(preferencesChanged);
                misc.addChangeListener(preferencesChanged);
                applyPreferences();
            }

            public void ancestorRemoved(AncestorEvent e) {
                appearance.removeChangeListener(preferencesChanged);
                misc.removeChangeListener(preferencesChanged);
            }

            public void ancestorMoved(AncestorEvent e) {
            }
        });
        applyPreferences();
    }

    public Component getPane() {
        return pane;
    }

    public Action getCustomizeAction() {
        return customizeAction;
    }

    // Font size and tab size go into the document's default style, the colours into the tokens.
    private void applyPreferences() {

        // Both values go through Integer.parseInt, so they must be integer strings. Example: font
        // size 12, tab size 4 and a 7-pixel space give tabWidth 28, with stops at 28, 56 and on up
        // to 2800.
        Font font = new Font(Font.MONOSPACED, Font.PLAIN, Integer.parseInt(appearance.get("font-size")));
        int tabWidth = textPane.getFontMetrics(font).charWidth(' ') * Integer.parseInt(misc.get("tab-size"));
        TabStop[] tabs = new TabStop[100];
        for (int i = 0; i < tabs.length; i++) {
            tabs[i] = new TabStop(tabWidth * (i + 1));
        }
        Style defaultStyle = textPane.getStyle(StyleContext.DEFAULT_STYLE);
        StyleConstants.setFontFamily(defaultStyle, font.getFamily());
        StyleConstants.setFontSize(defaultStyle, font.getSize());
        StyleConstants.setTabSet(defaultStyle, new TabSet(tabs));

        // The cache never refreshes on its own, so clearing it makes style() read the colours from
        // appearance again.
        styles.clear();
        restyle(tokenizer);
    }

    // Each line is tokenized with the previous line's end state.
    private <S> void restyle(Tokenizer<S> tokenizer) {

        StyledDocument document = textPane.getStyledDocument();
        char[] text;
        try {
            text = document.getText(0, document.getLength()).toCharArray();
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
        // The first line is tokenized with a null state.
        S state = null;
        // start <= text.length tokenizes the empty line after a trailing newline, and the single
        // empty line of an empty document. For "a\nb" the lines are [0,1) and [2,3), then start
        // becomes 4 and the loop ends.
        for (int start = 0, end; start <= text.length; start = end + 1) {
            for (end = start; end < text.length && text[end] != '\n'; end++) {
            }
            TokenSet<S> tokens = tokenizer.tokenizeLine(state, text, start, end - start);
            for (int i = 0, from = start; i < tokens.getTokenCount(); i++) {
                // Token end offsets are relative to the line start, and each token runs from the
                // previous token's end. Passing true replaces the run's attributes, so colours
                // from an earlier pass do not linger.
                int to = start + tokens.getTokenEndOffset(i);
                document.setCharacterAttributes(from, to - from,
                        style(tokenizer.getStyleName(tokens.getTokenType(i))), true);
                from = to;
            }
            state = tokens.getState();
        }
    }

    private SimpleAttributeSet style(String styleName) {

        // A style name with no colour in appearance gets an empty set, and so the default
        // foreground.
        SimpleAttributeSet style = styles.get(styleName);
        if (style == null) {
            style = new SimpleAttributeSet();
            String color = appearance.get(styleName);
            if (color != null) {
                StyleConstants.setForeground(style, Color.decode(color));
            }
            styles.put(styleName, style);
        }
        return style;
    }
}
