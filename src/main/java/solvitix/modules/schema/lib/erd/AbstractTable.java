/*
 * Models a table as an element whose control holds a header name editor, an optional add-field
 * button and one row of widgets per field, with subclasses adding rows of their own below the
 * header. Field data lives in a TableFields of parallel arrays. Every add, edit or remove works on
 * a copy from getFields and hands it to setFields. setFields stores a fresh copy, grows or shrinks
 * the row list to match, refreshes the widgets, recomputes the size and fires "fields".
 */
package solvitix.modules.schema.lib.erd;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.NodeList;

import solvitix.util.Language;

import torn.schema.Element;
import torn.schema.Schema;
import torn.schema.SchemaException;
import torn.schema.SymbolLibrary;
import torn.schema.anchor.AnchorTarget;
import torn.schema.parts.SpeedButton;
import torn.schema.parts.SpeedEdit;
import torn.schema.parts.SpeedLabel;
import torn.schema.util.InteractionMode;
import torn.schema.util.PropertyHandler;
import torn.schema.util.PropertyHandlers;
import torn.schema.util.SchemaUtils;

/** The <code>AbstractTable</code> class
  * provides the table's box in Entity Relation Diagrams:
  * the header with its name and the rows of its fields.
  */
public abstract class AbstractTable extends Element implements AnchorTarget, ERDConstants {
  /** The fields of a table: their names, types and optionality. */
  public static class TableFields {
    /**
     * The three arrays are parallel and must have the same length: index i describes one field,
     * and setFields and recalculateSize index all of them by row number.
     */
    public String[] names;
    public String[] types;
    public boolean[] optionals;

    public TableFields(String[] names, String[] types, boolean[] optionals) {
      this.names = names;
      this.types = types;
      this.optionals = optionals;
    }
  }

  //===========================================================================
  //                               Fields
  //===========================================================================

  private final SpeedEdit nameEdit;
  /**
   * Null when the table was built without fields; the constructor and recalculateSize both check
   * for it.
   */
  private final SpeedButton addButton;
  /**
   * After setFields, holds exactly one row per field, in field order.
   */
  private final List<Row> rows = new ArrayList<Row>();

  private String name = "";
  private TableFields fields = new TableFields(new String[0], new String[0], new boolean[0]);

  //===========================================================================
  //                             Constructor
  //===========================================================================

  /** Subclasses call <code>recalculateSize()</code> once they are built. */
  protected AbstractTable(SymbolLibrary library, Schema schema, boolean withFields) throws SchemaException {
    super(library, schema);

    nameEdit = new SpeedEdit(this, schema, name, new SpeedEdit.FirstUpperDocument());
    nameEdit.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        setName(nameEdit.getText());
      }
    });
    control.add(nameEdit);

    addButton = withFields ? new SpeedButton(this, schema, Language.getText("schema.lib.erd.table.add-field"), ADD_FIELD_ICON, false, false) : null;
    if (addButton != null) {
      addButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          // Appends one field with an empty name, type "v20" and optional set; with two fields, n
          // is 2, each array grows to 3 and index 2 gets these defaults.
          TableFields f = getFields();
          int n = f.names.length;
          f.names = Arrays.copyOf(f.names, n + 1);
          f.names[n] = "";
          f.types = Arrays.copyOf(f.types, n + 1);
          f.types[n] = "v20";
          f.optionals = Arrays.copyOf(f.optionals, n + 1);
          f.optionals[n] = true;
          setFields(f);
        }
      });
      control.add(addButton);
    }
  }

  //===========================================================================
  //                              Layout
  //===========================================================================

  /** Widens the size for the subclass's own rows and adds their height. */
  protected abstract Dimension _calculateSize(FontMetrics fm, Dimension size);

  /** Places the subclass's own rows below the header; returns their height. */
  protected abstract int _doLayout(FontMetrics fm, Dimension size);

  protected void recalculateSize() {
    FontMetrics fm = control.getFontMetrics(control.getFont());
    // Width is at least 60 and at least the name plus 40; height is a 24-pixel header plus 16 per
    // field row. A name 50 wide and one row with name 30 and type 20 wide give max(60, 90) = 90,
    // then max(90, 30 + 20 + 70) = 120, and height 40.
    Dimension size = new Dimension(Math.max(60, fm.stringWidth(name) + 40), 24 + 16 * rows.size());
    for (int i = 0; i < rows.size(); i++) {
      size.width = Math.max(size.width, nameWidth(fm, i) + fm.stringWidth(fields.types[i]) + 70);
    }
    // The subclass widens the size and adds its own rows' height, then 4 pixels of bottom margin
    // follow.
    size = _calculateSize(fm, size);
    size.height += 4;
    control.setSize(size);

    // The name editor stops 24 pixels short of the right edge, leaving room for the add button's
    // 12-pixel square at width - 18.
    nameEdit.setBounds(4, 4, size.width - 24, 16);
    if (addButton != null) addButton.setBounds(size.width - 18, 6, 12, 12);
    int y = 24 + _doLayout(fm, size);
    for (int i = 0; i < rows.size(); i++, y += 16) {
      Row row = rows.get(i);
      final int x = nameWidth(fm, i);
      row.optional.setBounds(6, y + 2, 12, 12);
      row.name.setBounds(20, y, x + 4, 16);
      row.prefix.setBounds(24 + x, y, 4, 12);
      // The type editor spans from 28 + x to 38 pixels before the right edge; with width 120 and a
      // name 30 wide it runs from 58 to 82, and the remove button sits at 102.
      row.type.setBounds(28 + x, y, size.width - 66 - x, 16);
      row.remove.setBounds(size.width - 18, y + 2, 12, 12);
    }
    control.repaint();
  }

  /** An empty name still gets room to click in. */
  private int nameWidth(FontMetrics fm, int i) {
    return Math.max(16, fm.stringWidth(fields.names[i]));
  }

  //===========================================================================
  //                              Field rows
  //===========================================================================

  private final class Row implements ActionListener {
    final SpeedButton optional = new SpeedButton(AbstractTable.this, schema, Language.getText("schema.lib.erd.table.optional"), NOT_NULL_ICON, true, true);
    final SpeedEdit name = new SpeedEdit(AbstractTable.this, schema, "", new SpeedEdit.FirstUpperDocument());
    final SpeedLabel prefix = new SpeedLabel(AbstractTable.this, schema, "-");
    final SpeedEdit type = new SpeedEdit(AbstractTable.this, schema, "", new SpeedEdit.AllLowerDocument());
    final SpeedButton remove = new SpeedButton(AbstractTable.this, schema, Language.getText("schema.lib.erd.table.remove-field"), REMOVE_FIELD_ICON, false, false);

    Row() {
      optional.addActionListener(this);
      name.addActionListener(this);
      type.addActionListener(this);
      remove.addActionListener(this);
      name.setEditable(!isReadonly());
      type.setEditable(!isReadonly());
      control.add(optional, 0);
      control.add(name, 0);
      control.add(prefix, 0);
      control.add(type, 0);
      control.add(remove, 0);
    }

    public void actionPerformed(ActionEvent event) {
      // The index is looked up on each event because removing a field shifts rows; -1 means this
      // row is no longer in the list.
      int i = rows.indexOf(this);
      if (i < 0) return;
      TableFields f = getFields();
      if (event.getSource() == remove) {
        int n = f.names.length - 1;
        // Shifts the tail left by one, then truncates: removing index 1 from [A, B, C] gives [A,
        // C, C] and then [A, C]. setFields then drops the last Row and retexts the rest, so the
        // clicked row's widgets stay and show C.
        System.arraycopy(f.names, i + 1, f.names, i, n - i);
        System.arraycopy(f.types, i + 1, f.types, i, n - i);
        System.arraycopy(f.optionals, i + 1, f.optionals, i, n - i);
        f = new TableFields(Arrays.copyOf(f.names, n), Arrays.copyOf(f.types, n), Arrays.copyOf(f.optionals, n));
      } else {
        // Any other source rewrites all three values at this index from the row's widgets.
        f.names[i] = name.getText();
        f.types[i] = type.getText();
        f.optionals[i] = optional.isSelected();
      }
      setFields(f);
    }
  }

  //===========================================================================
  //                              Properties
  //===========================================================================

  private static final PropertyHandler fieldsPropertyHandler = new PropertyHandler() {
    public void store(Object value, org.w3c.dom.Element node) {
      TableFields f = (TableFields) value;
      for (int i = 0; i < f.names.length; i++) {
        // One field child per entry, with optional written as "true" or "false".
        org.w3c.dom.Element field = (org.w3c.dom.Element) node.appendChild(node.getOwnerDocument().createElement("field"));
        field.setAttribute("name", f.names[i]);
        field.setAttribute("type", f.types[i]);
        field.setAttribute("optional", String.valueOf(f.optionals[i]));
      }
    }

    public Object load(org.w3c.dom.Element node, Object current) {
      // getElementsByTagName finds field elements at any depth, in document order; the current
      // value is ignored.
      NodeList list = node.getElementsByTagName("field");
      TableFields f = new TableFields(new String[list.getLength()], new String[list.getLength()], new boolean[list.getLength()]);
      for (int i = 0; i < list.getLength(); i++) {
        org.w3c.dom.Element field = (org.w3c.dom.Element) list.item(i);
        f.names[i] = field.getAttribute("name");
        f.types[i] = field.getAttribute("type");
        // A missing attribute reads as an empty string, and parseBoolean yields true only for
        // "true" in any case, so a missing optional loads as false.
        f.optionals[i] = Boolean.parseBoolean(field.getAttribute("optional"));
      }
      return f;
    }
  };

  static {
    registerProperty("name", PropertyHandlers.stringPropertyHandler, AbstractTable.class, true);
    registerProperty("fields", fieldsPropertyHandler, AbstractTable.class, true);
  }

  //===========================================================================
  //                              Public Properties Access
  //===========================================================================

  public String getName() {
    return name;
  }

  public void setName(String value) {
    if (isReadonly()) return;
    if (eq(name, value)) return;
    name = value;
    nameEdit.setText(name);
    recalculateSize();
    firePropertyChanged("name");
  }

  /** Returns a copy of the fields. */
  public TableFields getFields() {
    // The add and remove handlers edit the returned arrays in place; handing out the live arrays
    // would make setFields see no difference and drop the change.
    return new TableFields(fields.names.clone(), fields.types.clone(), fields.optionals.clone());
  }

  public void setFields(TableFields value) {
    if (isReadonly()) return;
    // Compared by content, so an unchanged copy fires nothing; value and its arrays must be
    // non-null and of equal length.
    if (Arrays.equals(fields.names, value.names) && Arrays.equals(fields.types, value.types)
        && Arrays.equals(fields.optionals, value.optionals)) return;
    // Stored as clones so later edits to the caller's arrays cannot change the table.
    fields = new TableFields(value.names.clone(), value.types.clone(), value.optionals.clone());

    while (rows.size() < fields.names.length) rows.add(new Row());
    // Surplus rows are cut from the end and their widgets taken off the control.
    while (rows.size() > fields.names.length) {
      Row row = rows.remove(rows.size() - 1);
      control.remove(row.optional);
      control.remove(row.name);
      control.remove(row.prefix);
      control.remove(row.type);
      control.remove(row.remove);
    }
    for (int i = 0; i < rows.size(); i++) {
      rows.get(i).optional.setSelected(fields.optionals[i]);
      rows.get(i).name.setText(fields.names[i]);
      rows.get(i).type.setText(fields.types[i]);
    }
    recalculateSize();
    firePropertyChanged("fields");
  }

  //===========================================================================
  //                              Appearance
  //===========================================================================

  protected Color getShapeColor() throws SchemaException {
    return isHighlighted() ? SchemaUtils.getFocusedColor(schema) : new Color(120, 150, 220);
  }

  protected void paintControl(Graphics2D g) {
    Color color;
    try {
      color = getShapeColor();
    } catch (SchemaException e) {
      // Gray when the color can't be resolved, so painting still completes.
      color = Color.gray;
    }
    // One less than the size so the outline's right and bottom lines fall inside the control; the
    // colored band under the name editor is 23 pixels high, within the 24-pixel header.
    int w = control.getWidth() - 1, h = control.getHeight() - 1;
    g.setColor(Color.white);
    g.fillRect(0, 0, w, h);
    g.setColor(color);
    g.fillRect(0, 0, w, 23);
    g.drawRect(0, 0, w, h);
    if (isHighlighted()) g.drawRect(1, 1, w - 2, h - 2);
  }

  //===========================================================================
  //                              Event Listeners
  //===========================================================================

  public void interactionModeChanged(Schema schema, InteractionMode oldMode, InteractionMode newMode) {
    // Only the text editors follow the mode; the buttons are left as they are.
    nameEdit.setEditable(!isReadonly());
    for (Row row : rows) {
      row.name.setEditable(!isReadonly());
      row.type.setEditable(!isReadonly());
    }
  }
}
