package solvitix.main;

import java.awt.Component;
import java.awt.Container;

import solvitix.project.Session;

/**
 * A part of the program working in a session: the session's MainFrame shows its content pane, toolbar and menus.
 */
public abstract class Module {
    private final Session session;
    private final String title;

    /**
     * @param id the module's identifier
     */
    protected Module(Session session, String id, String title) {
        this.session = session;
        this.title = title;
    }

    public Session getSession() {
        return session;
    }

    public String getTitle() {
        return title;
    }

    protected abstract Container createContentPane();

    /**
     * @return the toolbar, or null for none
     */
    protected abstract Component createToolBar();

    protected abstract Component[] createMenuBar();

    public abstract void requestFocus();
}
