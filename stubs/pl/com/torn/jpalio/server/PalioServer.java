// Stand-in for a Palio server (pl.com.torn.jpalio): one server instance served in-process, its users and connectors read from the program's settings, its schema files, script generation and execution.
package pl.com.torn.jpalio.server;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.regex.Pattern;

import pl.com.torn.jpalio.portal.schema.DatabaseSchemaFile;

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
  // the schema files stored for the run, by id, and their contents
  private final Map<Long, DatabaseSchemaFile> files = new LinkedHashMap<Long, DatabaseSchemaFile> ();
  private final Map<Long, String> contents = new HashMap<Long, String> ();
  private long lastFile;
  // a script's statements end with ';' at a line's end
  private static final Pattern STATEMENT_END = Pattern.compile (";[ \\t]*$", Pattern.MULTILINE);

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

  public synchronized Collection<DatabaseSchemaFile> schemaGet (String key) throws OmeaException {
    getUser (key);
    return new ArrayList<DatabaseSchemaFile> (files.values ());
  }

  public synchronized String schemaFetch (String key, Long id) throws OmeaException {
    getUser (key);
    String content = contents.get (id);
    if (content == null) {
      throw new OmeaException ("No schema file " + id);
    }
    return content;
  }

  // Stores a new file, or replaces the one with the same code and version: the same id, a later create time.
  public synchronized DatabaseSchemaFile schemaStore (String key, String code, String version, String content) throws OmeaException {
    getUser (key);
    DatabaseSchemaFile file = new DatabaseSchemaFile (lastFile + 1, code, version, new Date ());
    for (DatabaseSchemaFile old : files.values ()) {
      if (old.getCode ().equals (code) && old.getVersion ().equals (version)) {
        file = new DatabaseSchemaFile (old.getId (), code, version,
          new Date (Math.max (file.getCreateTime ().getTime (), old.getCreateTime ().getTime () + 1)));
      }
    }
    lastFile = Math.max (lastFile, file.getId ());
    files.put (file.getId (), file);
    contents.put (file.getId (), content);
    return file;
  }

  public Map<String, String> getConnectors (String key) throws OmeaException {
    getUser (key);
    return Collections.unmodifiableMap (connectors);
  }

  private String url (String key, String connector) throws OmeaException {
    String url = getConnectors (key).get (connector);
    if (url == null) {
      throw new OmeaException ("No connector " + connector);
    }
    return url;
  }

  public String schemaGenerateConnector (String key, String from, String to, String connector) throws OmeaException, IOException {
    return new ScriptGenerator (ScriptGenerator.vendorOf (url (key, connector)), null).generate (from, to);
  }

  public String schemaGenerateCustom (String key, String from, String to, String vendor, String[] params) throws OmeaException, IOException {
    getUser (key);
    return new ScriptGenerator (vendor, params).generate (from, to);
  }

  // Runs the script's statements one by one on the connector's database; the first that fails ends it.
  public void schemaExecute (String key, String script, String connector) throws OmeaException {
    try (Connection connection = DriverManager.getConnection (url (key, connector), "SA", "");
         Statement statement = connection.createStatement ()) {
      for (String sql : STATEMENT_END.split (script)) {
        if (!sql.trim ().isEmpty ()) {
          statement.execute (sql.trim ());
        }
      }
    } catch (SQLException e) {
      throw new OmeaException (e.getMessage ());
    }
  }
}
