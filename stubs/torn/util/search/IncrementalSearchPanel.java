// Stand-in for the maker's torn.util.search.IncrementalSearchPanel: a field that searches as its text is typed.
package torn.util.search;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.function.Predicate;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class IncrementalSearchPanel extends JPanel {
  private final JTextField field = new JTextField ();

  // search: looks for the text (and shows the hit); tells whether it found it
  public IncrementalSearchPanel (final Predicate<String> search) {
    super (new BorderLayout ());
    add (field);
    field.getDocument ().addDocumentListener (new DocumentListener () {
      public void insertUpdate (DocumentEvent e) {
        changedUpdate (e);
      }

      public void removeUpdate (DocumentEvent e) {
        changedUpdate (e);
      }

      public void changedUpdate (DocumentEvent e) {
        boolean found = field.getText ().isEmpty () || search.test (field.getText ());
        field.setBackground (found ? UIManager.getColor ("TextField.background") : new Color (255, 200, 200));
      }
    });
  }

  public void requestFocus () {
    field.requestFocus ();
  }
}
