package solvitix.gui;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;

/**
 * Helpers for menus and buttons.
 */
public class MenuFactory {
    /** Joins the buttons so that one of them at a time is selected. */
    public static ButtonGroup createRadioGroup(AbstractButton... buttons) {
        ButtonGroup group = new ButtonGroup();
        for (AbstractButton button : buttons) {
            group.add(button);
        }
        return group;
    }
}
