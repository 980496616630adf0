// Stand-in for the maker's torn.schema.parts.SpeedEdit: a borderless text field on an element; Enter or leaving it commits with an ActionEvent.
package torn.schema.parts;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import torn.schema.Element;
import torn.schema.Schema;
import torn.schema.util.DefaultSchema;
import torn.schema.util.SchemaUtils;

public class SpeedEdit extends JTextField {
  public SpeedEdit(final Element owner, final Schema schema, String text, Document document) {
    super(document, text, 0);
    setBorder(null);
    setOpaque(false);
    setFont(owner.getComponent().getFont());
    addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        ((DefaultSchema) schema).activateElement(owner);
      }

      public void focusLost(FocusEvent e) {
        postActionEvent();
      }
    });
    addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        SchemaUtils.forwardToSchema(e, schema);
      }

      public void mouseReleased(MouseEvent e) {
        SchemaUtils.forwardToSchema(e, schema);
      }
    });
  }

  /** Makes the first letter upper-case. */
  public static class FirstUpperDocument extends PlainDocument {
    public void insertString(int offset, String text, AttributeSet a) throws BadLocationException {
      if (offset == 0 && text != null && text.length() > 0) text = Character.toUpperCase(text.charAt(0)) + text.substring(1);
      super.insertString(offset, text, a);
    }
  }

  /** Makes every letter lower-case. */
  public static class AllLowerDocument extends PlainDocument {
    public void insertString(int offset, String text, AttributeSet a) throws BadLocationException {
      super.insertString(offset, text == null ? null : text.toLowerCase(), a);
    }
  }
}
