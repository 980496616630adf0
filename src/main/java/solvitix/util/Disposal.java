package solvitix.util;

import java.awt.ItemSelectable;
import java.awt.event.ItemListener;

import torn.util.Disposable;

/**
 * Disposables that undo a registration.
 */
public class Disposal {
    /** Removes the listener from the source when disposed. */
    public static Disposable itemListenerDisposabl(final ItemSelectable source, final ItemListener listener) {
        return new Disposable() {
            public void dispose() {
                source.removeItemListener(listener);
            }
        };
    }
}
