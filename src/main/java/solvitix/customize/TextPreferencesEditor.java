/*
 * Edits the font size and one colour per style of the text-appearance preferences: the style names
 * are the global node's default keys other than font-size, each shown as a button whose foreground
 * is its colour. Spinner changes and colours picked in a JColorChooser are written straight back
 * through put, and load reads every stored value back into the controls.
 */
package solvitix.customize;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import solvitix.util.Language;

import torn.prefs.Preferences;
import torn.prefs.gui.PreferencesNodeEditor;

/**
 * Text appearance: the font size and the colour of each of the tokenizer's style names
 * (the node's other keys).
 */
public class TextPreferencesEditor extends PreferencesNodeEditor {

    private final JSpinner fontSize = new JSpinner(new SpinnerNumberModel(12, 6, 72, 1));
    /**
     * Style name to its button, in the key order of the defaults, so setColor and load can reach
     * each button by its key.
     */
    private final Map<String, JButton> colors = new LinkedHashMap<String, JButton>();

    public TextPreferencesEditor() {

        setLayout(new BorderLayout());
        JPanel size = new JPanel(new FlowLayout(FlowLayout.LEFT));
        size.add(new JLabel(Language.getText("editor.customize.font-size")));
        size.add(fontSize);
        fontSize.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                put("font-size", fontSize.getValue().toString());
            }
        });
        add(size, BorderLayout.NORTH);

        JPanel grid = new JPanel(new GridLayout(0, 3, 4, 4));
        // The style list is read once, when the editor is built, from the defaults of the global
        // node.
        for (final String style : Preferences.getGlobalInstance().node("/gui/editor/text-appeareance")
                .getMetaData().getDefaults().keySet()) {
            if (!style.equals("font-size")) {
                final JButton button = new JButton(style);
                button.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        Color color = JColorChooser.showDialog(button, style, button.getForeground());
                        // showDialog returns null when the chooser is cancelled, which leaves the
                        // colour as it was.
                        if (color != null)
                            setColor(style, color);
                    }
                });
                colors.put(style, button);
                grid.add(button);
            }
        }
        add(grid, BorderLayout.CENTER);
    }

    void setColor(String style, Color color) {
        // Masking drops the alpha byte and %06x pads to six hex digits, e.g. RGB 0,128,255 gives
        // getRGB 0xff0080ff and the string #0080ff.
        put(style, String.format("#%06x", color.getRGB() & 0xffffff));
        colors.get(style).setForeground(color);
    }

    public void load() {
        fontSize.setValue(Integer.valueOf(get("font-size")));
        // Color.decode reads the #rrggbb form that setColor writes; a value it cannot parse throws
        // NumberFormatException.
        for (Map.Entry<String, JButton> color : colors.entrySet())
            color.getValue().setForeground(Color.decode(get(color.getKey())));
    }
}
