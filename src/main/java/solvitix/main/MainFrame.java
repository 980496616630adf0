/*
 * Builds one window per session and keeps a static map from each session to its window. The
 * constructor registers the frame and places the shared sessions action on the toolbar and on a
 * window-wide key. It then adds each module's tab, optional toolbar and menus in module order, so
 * tab i belongs to modules[i]. Closing asks for confirmation before the session leaves the
 * workspace, and dispose drops the map entry.
 */
package solvitix.main;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

import palio.application.session.CommonsSession;
import palio.application.session.WorkspaceManager;
import palio.application.util.Messages;

import solvitix.Application;
import solvitix.modules.schema.SchemaManager;
import solvitix.modules.start.SessionsPane;
import solvitix.project.Session;

import torn.schema.LibraryAccessException;

/**
 * A session's window: the sessions action and the session's modules.
 */
public class MainFrame extends JFrame {
    /**
     * Filled by the constructor and emptied by dispose; a session without a live frame maps to
     * null.
     */
    private static final Map<CommonsSession, MainFrame> frames = new HashMap<CommonsSession, MainFrame>();

    private final Session session;

    /**
     * @return the frame of the active session (the one dialogs belong to), or null
     */
    public static JFrame getTopmostFrame() {
        return getFrame(WorkspaceManager.getActiveContext());
    }

    public static MainFrame getFrame(CommonsSession session) {
        return frames.get(session);
    }

    // The session's modules: a module joins the program by being listed here.
    private static Module[] createModules(Session session) {
        // On failure the error is shown and the frame opens with no modules and so no tabs.
        try {
            return new Module[] { new SchemaManager(session) };
        } catch (LibraryAccessException e) {
            Messages.showErrorMessage(e);
            return new Module[] {};
        }
    }

    public MainFrame(final Session session) {
        super("Solvitix - " + session.getName());
        this.session = session;
        frames.put(session, this);

        SessionsPane.SessionAction sessionsAction = SessionsPane.getSessionsAction();
        sessionsAction.setSession(session);
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(sessionsAction);
        // The WHEN_IN_FOCUSED_WINDOW map makes the accelerator work wherever focus is in this
        // window, not only on the toolbar button.
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put((KeyStroke) sessionsAction.getValue(Action.ACCELERATOR_KEY), "sessions");
        getRootPane().getActionMap().put("sessions", sessionsAction);

        final Module[] modules = createModules(session);
        final JTabbedPane tabs = new JTabbedPane();
        JMenuBar menuBar = new JMenuBar();
        // Tabs are added in module order, which windowActivated relies on to map the selected tab
        // back to its module.
        for (Module module : modules) {
            tabs.addTab(module.getTitle(), module.createContentPane());
            Component moduleToolBar = module.createToolBar();
            if (moduleToolBar != null) {
                toolBar.add(moduleToolBar);
            }
            for (Component menu : module.createMenuBar()) {
                menuBar.add(menu);
            }
        }
        setJMenuBar(menuBar);
        getContentPane().add(toolBar, BorderLayout.NORTH);
        getContentPane().add(tabs);

        // The close button only reaches the listener below; it neither hides nor disposes the
        // frame by itself.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // Only a confirmed close removes the session; declining leaves window and session
                // as they were.
                if (Application.closeSessionWithConfirm(MainFrame.this, session)) {
                    WorkspaceManager.removeSession(session);
                }
            }

            public void windowActivated(WindowEvent e) {
                // The index is -1 when there are no tabs.
                if (tabs.getSelectedIndex() >= 0) {
                    modules[tabs.getSelectedIndex()].requestFocus();
                }
            }
        });
        setSize(800, 600);
        // Null centers the window on the screen.
        setLocationRelativeTo(null);
    }

    public void dispose() {
        // Otherwise the static map would keep the closed frame and its session.
        frames.remove(session);
        super.dispose();
    }
}
