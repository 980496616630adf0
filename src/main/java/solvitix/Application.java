package solvitix;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ComponentEvent;

import javax.swing.SwingUtilities;

import palio.application.session.CommonsSession;
import palio.application.session.WorkspaceListener;
import palio.application.session.WorkspaceManager;
import palio.application.util.Messages;
import palio.application.util.Utils;

import solvitix.main.MainFrame;
import solvitix.modules.start.SessionsPane;
import solvitix.project.Session;
import solvitix.util.Language;

/**
 * The program: a MainFrame for each session in the workspace, the new-connection window while there is none.
 */
public class Application {
    public static void main(String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                start();
            }
        });
    }

    private static void start() {
        // the sessions list must hear of every session
        SessionsPane.getSessionsAction();
        WorkspaceManager.addWorkspaceListener(new WorkspaceListener() {
            public void sessionAdded(CommonsSession session) {
                new MainFrame((Session) session).setVisible(true);
                WorkspaceManager.setActiveContext(session);
            }

            public void sessionRemoved(CommonsSession session) {
                MainFrame.getFrame(session).dispose();
                if (WorkspaceManager.getSessions().isEmpty()) {
                    SessionsPane.showNewConnectionDialog();
                }
            }

            public void activeSessionChanged(CommonsSession oldSession, CommonsSession newSession) {
                if (newSession != null) {
                    Utils.ensureVisibility(MainFrame.getTopmostFrame());
                }
            }
        });
        // with no session, the program ends when its last window is hidden (e.g. the new-connection window cancelled)
        Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
            public void eventDispatched(AWTEvent event) {
                if (event.getID() == ComponentEvent.COMPONENT_HIDDEN && WorkspaceManager.getSessions().isEmpty()) {
                    for (Window window : Window.getWindows()) {
                        if (window.isShowing()) {
                            return;
                        }
                    }
                    System.exit(0);
                }
            }
        }, AWTEvent.COMPONENT_EVENT_MASK);
        SessionsPane.showNewConnectionDialog();
    }

    /**
     * Logs the session off, after the user confirms it when it is connected.
     *
     * @return true when the session is no longer connected
     */
    public static boolean closeSessionWithConfirm(Component parent, Session session) {
        if (session.isConnected()) {
            if (!Messages.confirm(parent, Language.getText("sessions.disconnect.confirm", session.getName()))) {
                return false;
            }
            session.logoff();
        }
        return true;
    }
}
