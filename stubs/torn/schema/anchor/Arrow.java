// Stand-in for the maker's torn.schema.anchor.Arrow: a line end drawn as a few strokes.
package torn.schema.anchor;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;

public class Arrow {
  private final int[] strokes;

  /** Strokes as x1, y1, x2, y2 quadruples, with the tip at 0, 0 and the line leaving along +x. */
  public Arrow(int... strokes) {
    this.strokes = strokes;
  }

  public void paint(Graphics2D g, Point tip, Point from) {
    AffineTransform saved = g.getTransform();
    g.translate(tip.x, tip.y);
    g.rotate(Math.atan2(from.y - tip.y, from.x - tip.x));
    for (int i = 0; i + 3 < strokes.length; i += 4) g.drawLine(strokes[i], strokes[i + 1], strokes[i + 2], strokes[i + 3]);
    g.setTransform(saved);
  }
}
