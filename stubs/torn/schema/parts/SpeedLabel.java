// Stand-in for the maker's torn.schema.parts.SpeedLabel: a fixed text on an element, drawn as is.
package torn.schema.parts;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;

import torn.schema.Element;
import torn.schema.Schema;

public class SpeedLabel extends JComponent {
  private final String text;

  public SpeedLabel(Element owner, Schema schema, String text) {
    this.text = text;
    setFont(owner.getComponent().getFont());
  }

  protected void paintComponent(Graphics g) {
    g.setColor(Color.black);
    g.setFont(getFont());
    g.drawString(text, 0, g.getFontMetrics().getAscent());
  }
}
