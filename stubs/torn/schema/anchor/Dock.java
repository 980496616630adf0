// Stand-in for the maker's dock of torn.schema.anchor (what Anchorable.getDock() returns): where an end sits on its target.
package torn.schema.anchor;

import java.awt.Point;

public class Dock {
  private final AnchorTarget owner;
  private final Point offset;

  public Dock(AnchorTarget owner, Point offset) {
    this.owner = owner;
    this.offset = offset;
  }

  public AnchorTarget getOwner() {
    return owner;
  }

  /** The place on the target's border, relative to the target. */
  public Point getOffset() {
    return new Point(offset);
  }
}
