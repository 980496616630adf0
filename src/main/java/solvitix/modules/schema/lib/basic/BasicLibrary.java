package solvitix.modules.schema.lib.basic;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;

import javax.swing.Icon;
import javax.swing.text.PlainDocument;

import solvitix.util.Language;

import torn.schema.Element;
import torn.schema.Schema;
import torn.schema.SymbolLibrary;
import torn.schema.Template;
import torn.schema.parts.SpeedEdit;
import torn.schema.util.InteractionMode;
import torn.schema.util.PropertyHandlers;
import torn.schema.util.SchemaUtils;
import torn.util.ResourceManager;

/** The <code>BasicLibrary</code> class
  * provides the symbols any diagram may hold: a note.
  */
public final class BasicLibrary implements SymbolLibrary {
  private static final Icon NOTE_ICON = ResourceManager.getIcon("small/note.gif");

  private static final BasicLibrary instance = new BasicLibrary();

  public static BasicLibrary getInstance() {
    return instance;
  }

  private final Template note = new Template(this, "Note", Language.getText("schema.lib.basic.note"), NOTE_ICON);

  public Iterable<Template> getTemplates() {
    return Collections.singletonList(note);
  }

  public Element createElement(String elementClass, Schema schema) {
    return elementClass.equals("Note") ? new Note(this, schema) : null;
  }

  /** A line of text on the diagram. */
  public static final class Note extends Element {
    private final SpeedEdit textEdit;
    private String text = "";

    public final String getElementClass() {
      return "Note";
    }

    public Icon getIcon() {
      return NOTE_ICON;
    }

    public Note(SymbolLibrary library, Schema schema) {
      super(library, schema);
      textEdit = new SpeedEdit(this, schema, text, new PlainDocument());
      textEdit.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          setText(textEdit.getText());
        }
      });
      control.add(textEdit);
      resize();
    }

    private void resize() {
      int w = Math.max(60, control.getFontMetrics(control.getFont()).stringWidth(text) + 16);
      control.setSize(w, 24);
      textEdit.setBounds(6, 4, w - 10, 16);
      control.repaint();
    }

    protected void paintControl(Graphics2D g) {
      g.setColor(new Color(255, 255, 200));
      g.fillRect(0, 0, control.getWidth() - 1, control.getHeight() - 1);
      g.setColor(isHighlighted() ? SchemaUtils.getFocusedColor(schema) : Color.gray);
      g.drawRect(0, 0, control.getWidth() - 1, control.getHeight() - 1);
    }

    public void interactionModeChanged(Schema schema, InteractionMode oldMode, InteractionMode newMode) {
      textEdit.setEditable(!isReadonly());
    }

    static {
      registerProperty("text", PropertyHandlers.stringPropertyHandler, Note.class, true);
    }

    public String getText() {
      return text;
    }

    public void setText(String value) {
      if (isReadonly()) return;
      if (eq(text, value)) return;
      text = value;
      textEdit.setText(text);
      resize();
      firePropertyChanged("text");
    }
  }
}
