/*
 * Keeps favourite sessions in the user's preferences and offers them as a list with a password
 * field for logging on. A favourite's name is its session name and its node stores the server name
 * and the login; logging on looks that server up in ServerInstancesPane.servers and logs on there.
 * The names are read and sorted once when the class loads; later additions go to the end of the
 * list.
 */
package solvitix.modules.start;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPasswordField;

import solvitix.project.Session;
import solvitix.util.Language;

import palio.application.util.Messages;

import torn.omea.framework.errors.OmeaException;

public class FavoriteSessionsPane {
  // one node per favourite, named as its session, with the server and the login
  private static final Preferences favorites = Preferences.userNodeForPackage (FavoriteSessionsPane.class).node ("favorites");
  /**
   * One model shared by every pane from getPane, so a favourite added anywhere shows in all of
   * them.
   */
  private static final DefaultListModel names = new DefaultListModel ();

  static {
    try {
      // A failure reading the preferences fails the class initialization.
      String [] stored = favorites.childrenNames ();
      Arrays.sort (stored);
      for (String name : stored) {
        names.addElement (name);
      }
    } catch (BackingStoreException e) {
      throw new ExceptionInInitializerError (e);
    }
  }

  public static Component getPane () {
    final JList list = new JList (names);
    final JPasswordField password = new JPasswordField ();
    // No login field is passed, so the pane has no login row; the login comes from the favourite.
    return ServerInstancesPane.logonPane (list, null, password, new ActionListener () {
      public void actionPerformed (ActionEvent e) {
        if (list.getSelectedValue () != null) {
          try {
            logon ((String) list.getSelectedValue (), new String (password.getPassword ()));
          } catch (OmeaException ex) {
            Messages.showErrorMessage (Language.getText ("sessions.logon-failed"), ex);
          }
          // The password is cleared after each attempt, whether the logon worked or failed.
          password.setText ("");
        }
      }
    });
  }

  public static void addToFavorites (Session session) {
    // Session names have the form login@server, e.g. "admin@test"; adding it again overwrites the
    // stored server and login and keeps one list entry.
    Preferences favorite = favorites.node (session.getName ());
    favorite.put ("server", session.getServer ().getName ());
    favorite.put ("login", session.getLogin ());
    if (!names.contains (session.getName ())) {
      names.addElement (session.getName ());
    }
  }

  // Logs on to the favourite's server as its user.
  static Session logon (String name, String password) throws OmeaException {
    Preferences favorite = favorites.node (name);
    return ServerInstancesPane.logon (ServerInstancesPane.servers.get (favorite.get ("server", null)), favorite.get ("login", null), password);
  }
}
