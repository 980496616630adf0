// Stand-in for the maker's torn.schema.Element: a diagram element with registered properties and the Swing component that shows it.
package torn.schema;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Line2D;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.UIManager;

import torn.schema.anchor.ArrowAnchor;
import torn.schema.util.InteractionMode;
import torn.schema.util.PropertyHandler;
import torn.schema.util.SchemaUtils;

public abstract class Element {
  private static final ArrowAnchor[] NO_ANCHORS = new ArrowAnchor[0];

  protected final SymbolLibrary library;
  protected final Schema schema;

  /** The element's component; an element with two anchors is a connection drawn between them. */
  protected final JComponent control = new JComponent() {
    protected void paintComponent(Graphics g) {
      paintControl((Graphics2D) g);
    }

    public boolean contains(int x, int y) {
      return Element.this.contains(x, y);
    }

    public void doLayout() {
      layoutControl();
    }
  };

  private final Properties properties = new Properties(this);

  protected Element(SymbolLibrary library, Schema schema) {
    this.library = library;
    this.schema = schema;
    control.setLayout(null);
    control.setFont(UIManager.getFont("Label.font"));
  }

  public abstract String getElementClass();

  public abstract Icon getIcon();

  public Properties getProperties() {
    return properties;
  }

  public Schema getSchema() {
    return schema;
  }

  public JComponent getComponent() {
    return control;
  }

  public ArrowAnchor[] getAnchors() {
    return NO_ANCHORS;
  }

  public void interactionModeChanged(Schema schema, InteractionMode oldMode, InteractionMode newMode) {
  }

  protected void paintControl(Graphics2D g) {
    ArrowAnchor[] anchors = getAnchors();
    if (anchors.length != 2) return;
    Point p0 = local(anchors[0]), p1 = local(anchors[1]);
    g.setColor(isHighlighted() ? SchemaUtils.getFocusedColor(schema) : Color.black);
    g.drawLine(p0.x, p0.y, p1.x, p1.y);
    if (anchors[0].getArrow() != null) anchors[0].getArrow().paint(g, p0, p1);
    if (anchors[1].getArrow() != null) anchors[1].getArrow().paint(g, p1, p0);
  }

  protected boolean contains(int x, int y) {
    ArrowAnchor[] anchors = getAnchors();
    if (anchors.length != 2) return x >= 0 && y >= 0 && x < control.getWidth() && y < control.getHeight();
    for (Component child : control.getComponents()) {
      if (child.isVisible() && child.getBounds().contains(x, y)) return true;
    }
    Point p0 = local(anchors[0]), p1 = local(anchors[1]);
    return Line2D.ptSegDist(p0.x, p0.y, p1.x, p1.y, x, y) < 4;
  }

  private Point local(ArrowAnchor anchor) {
    Point p = anchor.getLocation();
    p.translate(-control.getX(), -control.getY());
    return p;
  }

  /** Places the children of the component. */
  protected void layoutControl() {
  }

  protected static void registerProperty(String name, PropertyHandler handler, Class<?> owner, boolean persistent) {
    Properties.register(owner, name, handler, persistent);
  }

  protected void firePropertyChanged(String property) {
    properties.firePropertyChanged(property);
  }

  /** The diagrams here are always editable. */
  protected boolean isReadonly() {
    return false;
  }

  protected boolean isHighlighted() {
    return schema.getActiveElement() == this;
  }

  protected static boolean eq(Object a, Object b) {
    return a == null ? b == null : a.equals(b);
  }
}
