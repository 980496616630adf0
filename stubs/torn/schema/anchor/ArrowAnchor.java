// Stand-in for the maker's torn.schema.anchor.ArrowAnchor: a connection end with an arrow, free or docked on a target's border.
package torn.schema.anchor;

import java.awt.Point;
import java.awt.Rectangle;

import torn.schema.Properties;

public class ArrowAnchor implements Anchorable {
  static {
    Properties.register(ArrowAnchor.class, "arrow", null, false);
    Properties.register(ArrowAnchor.class, "dock", null, false);
  }

  private final Properties properties = new Properties(this);
  private Dock dock;
  private Point location = new Point();
  private Arrow arrow;

  public Properties getProperties() {
    return properties;
  }

  public Dock getDock() {
    return dock;
  }

  public Arrow getArrow() {
    return arrow;
  }

  public void setArrow(Arrow arrow) {
    if (this.arrow == arrow) return;
    this.arrow = arrow;
    properties.firePropertyChanged("arrow");
  }

  /** Docks on the target at the border point nearest to p (relative to the target). */
  public void dock(AnchorTarget target, Point p) {
    int w = target.getComponent().getWidth(), h = target.getComponent().getHeight();
    int x = Math.max(0, Math.min(p.x, w)), y = Math.max(0, Math.min(p.y, h));
    int edge = Math.min(Math.min(x, w - x), Math.min(y, h - y));
    if (edge == x) x = 0;
    else if (edge == w - x) x = w;
    else if (edge == y) y = 0;
    else y = h;
    dock = new Dock(target, new Point(x, y));
    properties.firePropertyChanged("dock");
  }

  /** Frees the end where it is. */
  public void undock() {
    location = getLocation();
    dock = null;
    properties.firePropertyChanged("dock");
  }

  /** The end's place in the diagram. */
  public Point getLocation() {
    if (dock == null) return new Point(location);
    Rectangle b = dock.getOwner().getComponent().getBounds();
    Point o = dock.getOffset();
    return new Point(b.x + Math.min(o.x, b.width), b.y + Math.min(o.y, b.height));
  }

  public void setLocation(Point p) {
    location = new Point(p);
  }
}
