/*
 * Two dialogs on the account of a session's server: one changes the password after asking for the
 * old one and the new one twice, the other shows the login, the admin flag and the roles. Server
 * errors are shown to the user as messages and not thrown on.
 */
package solvitix.project;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

import palio.application.util.Messages;

import pl.com.torn.jpalio.server.PalioServer;

import solvitix.main.MainFrame;
import solvitix.util.Language;

import torn.omea.framework.errors.OmeaException;
import torn.util.ResourceManager;

/**
 * The user's account on the server of a session: called with the session selected in the sessions window.
 */
public class UserManager {
    public static void changePassword(Session session) {
        JPasswordField oldPassword = new JPasswordField();
        JPasswordField newPassword = new JPasswordField();
        JPasswordField repeated = new JPasswordField();
        Object[] form = {
            Language.getText("sessions.change-password.old"), oldPassword,
            Language.getText("sessions.change-password.new"), newPassword,
            Language.getText("sessions.change-password.repeat"), repeated
        };
        // Cancel or closing the dialog returns without contacting the server.
        if (JOptionPane.showConfirmDialog(MainFrame.getTopmostFrame(), form, Language.getText("sessions.change-password"),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, ResourceManager.getIcon("cool/key.gif")) != JOptionPane.OK_OPTION) {
            return;
        }
        String password = new String(newPassword.getPassword());
        // The two new entries are compared locally; on a mismatch the server is not contacted.
        if (!password.equals(new String(repeated.getPassword()))) {
            Messages.showErrorMessage(Language.getText("sessions.change-password.mismatch"), null);
            return;
        }
        try {
            // Session.changePassword keeps the new password only after the server accepts it, so
            // later logons of this session use it.
            session.changePassword(new String(oldPassword.getPassword()), password);
            Messages.showInfoMessage(MainFrame.getTopmostFrame(), Language.getText("sessions.change-password.done"));
        } catch (OmeaException e) {
            Messages.showErrorMessage(Language.getText("sessions.change-password.failed"), e);
        }
    }

    public static void yourAccount(Session session) {
        try {
            PalioServer.User account = session.getAccount();
            StringBuilder roles = new StringBuilder();
            for (String role : account.getRoles()) {
                // Roles are joined with ", ", e.g. "admin" and "editor" give "admin, editor"; no
                // roles give an empty string.
                roles.append(roles.length() == 0 ? "" : ", ").append(role);
            }
            // The admin flag is passed to the text as the number 1 or 0.
            JOptionPane.showMessageDialog(MainFrame.getTopmostFrame(),
                    Language.getText("sessions.your-account.text", account.getLogin(), account.isAdmin() ? 1 : 0,
                            roles.toString()),
                    Language.getText("sessions.your-account.action-title"), JOptionPane.INFORMATION_MESSAGE,
                    ResourceManager.getIcon("cool/roles.gif"));
        } catch (OmeaException e) {
            Messages.showErrorMessage(Language.getText("sessions.your-account.failed"), e);
        }
    }
}
