// Stand-in for a Palio server (pl.com.torn.jpalio): one server instance served in-process, its users and connectors read from the program's settings.
package pl.com.torn.jpalio.server;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import torn.omea.framework.errors.OmeaException;

public class PalioServer {
  public static class User {
    private final String login;
    private String password;
    private final boolean admin;
    private final List<String> roles;

    User (String login, String password, boolean admin, List<String> roles) {
      this.login = login;
      this.password = password;
      this.admin = admin;
      this.roles = Collections.unmodifiableList (roles);
    }

    public String getLogin () {
      return login;
    }

    public boolean isAdmin () {
      return admin;
    }

    public List<String> getRoles () {
      return roles;
    }
  }

  private final String name;
  private final Map<String, User> users = new HashMap<String, User> ();
  // connector name -> JDBC URL of its database; "palio" is the default connector
  final Map<String, String> connectors = new TreeMap<String, String> ();
  // logged-on sessions: key -> user
  private final Map<String, User> sessions = new HashMap<String, User> ();
  private int lastSession;

  // Reads the instance from the settings' keys "<name>.users", "<name>.user.<login>.{password,admin,roles}",
  // "<name>.connectors" and "<name>.connector.<connector>" (lists separated by commas).
  public PalioServer (String name, Properties settings) {
    this.name = name;
    for (String login : list (settings, name + ".users")) {
      String user = name + ".user." + login + ".";
      users.put (login, new User (login, settings.getProperty (user + "password"),
        Boolean.parseBoolean (settings.getProperty (user + "admin")), list (settings, user + "roles")));
    }
    for (String connector : list (settings, name + ".connectors")) {
      connectors.put (connector, settings.getProperty (name + ".connector." + connector));
    }
  }

  private static List<String> list (Properties settings, String key) {
    String value = settings.getProperty (key, "").trim ();
    return value.isEmpty () ? Collections.<String>emptyList () : Arrays.asList (value.split ("\\s*,\\s*"));
  }

  public String getName () {
    return name;
  }

  // Returns the new session's key.
  public synchronized String logon (String login, String password) throws OmeaException {
    User user = users.get (login);
    if (user == null || !user.password.equals (password)) {
      throw new OmeaException ("Wrong login or password");
    }
    String key = name + "/" + login + "/" + ++lastSession;
    sessions.put (key, user);
    return key;
  }

  public synchronized void logoff (String key) {
    sessions.remove (key);
  }

  public synchronized User getUser (String key) throws OmeaException {
    User user = sessions.get (key);
    if (user == null) {
      throw new OmeaException ("The session has ended");
    }
    return user;
  }

  public synchronized void changePassword (String key, String oldPassword, String newPassword) throws OmeaException {
    User user = getUser (key);
    if (!user.password.equals (oldPassword)) {
      throw new OmeaException ("Wrong password");
    }
    user.password = newPassword;
  }
}
