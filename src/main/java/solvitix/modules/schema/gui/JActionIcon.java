/*
 * Clickable component that paints an Action's small icon at its top-left corner and runs the
 * Action on any mouse click. Its preferred size equals the icon's size, or zero when the action
 * has no icon.
 */
package solvitix.modules.schema.gui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;

public final class JActionIcon extends JComponent {

	private final Action action;

	public JActionIcon(final Action action) {
		this.action = action;
		addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(final MouseEvent e) {
				action.actionPerformed(new ActionEvent(JActionIcon.this, 0, null));
			}
		});
	}

	@Override
	protected final void paintComponent(final Graphics g) {
		super.paintComponent(g);
		// SMALL_ICON must hold an ImageIcon or be unset; any other Icon type fails this cast.
		final ImageIcon icon = (ImageIcon) action.getValue(Action.SMALL_ICON);
		if (icon != null) {
			icon.paintIcon(this, g, 0, 0);
		}
	}

	@Override
	public final Dimension getPreferredSize() {
		final ImageIcon icon = (ImageIcon) action.getValue(Action.SMALL_ICON);
		return icon != null ? new Dimension(icon.getIconWidth(), icon.getIconHeight()) : new Dimension(0, 0);
	}
}
