// Stand-in for the maker's torn.schema.parts.SpeedButton: a small icon button on an element, a toggle or a push button.
package torn.schema.parts;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JComponent;

import torn.schema.Element;
import torn.schema.Schema;
import torn.schema.util.DefaultSchema;
import torn.schema.util.SchemaUtils;

public class SpeedButton extends JComponent {
  private final Icon icon;
  private final boolean toggle;
  private boolean selected;

  /** A toggle shows its icon while it is not selected; a push button always shows it. */
  public SpeedButton(final Element owner, final Schema schema, String tooltip, Icon icon, boolean selected, boolean toggle) {
    this.icon = icon;
    this.selected = selected;
    this.toggle = toggle;
    setToolTipText(tooltip);
    addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        if (SchemaUtils.forwardToSchema(e, schema)) return;
        ((DefaultSchema) schema).activateElement(owner);
        if (!isEnabled()) return;
        if (SpeedButton.this.toggle) setSelected(!isSelected());
        ActionEvent event = new ActionEvent(SpeedButton.this, ActionEvent.ACTION_PERFORMED, null);
        for (ActionListener listener : listenerList.getListeners(ActionListener.class)) listener.actionPerformed(event);
      }

      public void mouseReleased(MouseEvent e) {
        SchemaUtils.forwardToSchema(e, schema);
      }
    });
  }

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
    repaint();
  }

  public void addActionListener(ActionListener listener) {
    listenerList.add(ActionListener.class, listener);
  }

  protected void paintComponent(Graphics g) {
    if (!toggle || !selected) icon.paintIcon(this, g, (getWidth() - icon.getIconWidth()) / 2, (getHeight() - icon.getIconHeight()) / 2);
    if (isEnabled()) {
      g.setColor(Color.gray);
      g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
    }
  }
}
