package solvitix.modules.start;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import solvitix.project.Session;
import solvitix.util.Language;

import palio.application.gui.Borders;
import palio.application.session.WorkspaceManager;
import palio.application.util.Messages;

import pl.com.torn.jpalio.server.PalioServer;

import torn.omea.framework.errors.OmeaException;

/**
 * Lists the server instances named in a classpath settings file and logs on to the chosen one with
 * a login and password. The settings are read once when the class loads; each name in the
 * comma-separated servers property becomes a PalioServer built from the same Properties. A
 * successful logon creates a Session, logs it on and adds it to the workspace. logonPane builds
 * the form that FavoriteSessionsPane uses too.
 */
public class ServerInstancesPane {
  // the server instances named in the settings (servers.properties)
  static final Map<String, PalioServer> servers = new LinkedHashMap<String, PalioServer> ();

  static {
    Properties settings = new Properties ();
    try {
      InputStream in = ServerInstancesPane.class.getResourceAsStream ("/solvitix/servers.properties");
      settings.load (in);
      in.close ();
    } catch (IOException e) {
      // An unreadable settings file fails the class initialization.
      throw new ExceptionInInitializerError (e);
    }
    // Names are taken as written between commas, spaces included, and each must match its keys in
    // the settings.
    for (String name : settings.getProperty ("servers").split (",")) {
      servers.put (name, new PalioServer (name, settings));
    }
  }

  public static Component getPane () {
    final JList list = new JList (servers.keySet ().toArray ());
    // The first server is selected so the logon works without a click; an empty list has no
    // selection and logon does nothing.
    list.setSelectedIndex (0);
    final JTextField login = new JTextField ();
    final JPasswordField password = new JPasswordField ();
    return logonPane (list, login, password, new ActionListener () {
      public void actionPerformed (ActionEvent e) {
        if (list.getSelectedValue () != null) {
          try {
            logon (servers.get (list.getSelectedValue ()), login.getText (), new String (password.getPassword ()));
          } catch (OmeaException ex) {
            Messages.showErrorMessage (Language.getText ("sessions.logon-failed"), ex);
          }
          password.setText ("");
        }
      }
    });
  }

  // Logs on and adds the new session to the workspace.
  static Session logon (PalioServer server, String login, String password) throws OmeaException {
    // The session reaches the workspace only after its logon succeeds; a failure throws before
    // addSession.
    Session session = new Session (server, login, password);
    session.logon ();
    WorkspaceManager.addSession (session);
    return session;
  }

  // The list, the login field (if any), the password field and the button that logs on.
  static Component logonPane (JList list, JTextField login, JPasswordField password, ActionListener logon) {
    // Two columns, each row a label and its field, with as many rows as needed; the last row holds
    // an empty label and the button.
    JPanel fields = new JPanel (new GridLayout (0, 2, 6, 6));
    if (login != null) {
      fields.add (new JLabel (Language.getText ("sessions.login")));
      fields.add (login);
    }
    fields.add (new JLabel (Language.getText ("sessions.password")));
    fields.add (password);
    JButton button = new JButton (Language.getText ("sessions.logon"));
    fields.add (new JLabel ());
    fields.add (button);
    button.addActionListener (logon);
    // Enter in the password field runs the same logon listener as the button.
    password.addActionListener (logon);
    JPanel pane = new JPanel (new BorderLayout (0, 6));
    pane.add (new JScrollPane (list), BorderLayout.CENTER);
    pane.add (fields, BorderLayout.SOUTH);
    pane.setBorder (Borders.empty6Pixels);
    return pane;
  }
}
