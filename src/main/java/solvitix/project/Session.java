package solvitix.project;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;

import palio.application.session.CommonsSession;

import pl.com.torn.jpalio.portal.schema.DatabaseSchemaFile;
import pl.com.torn.jpalio.server.PalioServer;

import torn.omea.framework.errors.OmeaException;

/**
 * A user's session on a Palio server instance. It keeps the login and password it logs on with.
 */
public class Session extends CommonsSession {
    private final PalioServer server;
    private final String login;
    private String password;
    private String key;
    private boolean admin;
    private Exception connectionError;

    public Session(PalioServer server, String login, String password) {
        this.server = server;
        this.login = login;
        this.password = password;
    }

    public PalioServer getServer() {
        return server;
    }

    public String getLogin() {
        return login;
    }

    public String getName() {
        return login + "@" + server.getName();
    }

    public boolean isConnected() {
        return key != null;
    }

    public Exception getConnectionError() {
        return connectionError;
    }

    public boolean isAdminUser() {
        return admin;
    }

    public void logon() throws OmeaException {
        key = server.logon(login, password);
        admin = server.getUser(key).isAdmin();
        connectionError = null;
        fireSessionStarted();
    }

    /**
     * Logs on again; a failure becomes the connection error.
     */
    public void startLogon() {
        try {
            logon();
        } catch (OmeaException e) {
            connectionError = e;
            fireConnectionLost(e);
        }
    }

    public void logoff() {
        server.logoff(key);
        key = null;
        fireSessionFinished();
    }

    public void changePassword(String oldPassword, String newPassword) throws OmeaException {
        server.changePassword(key, oldPassword, newPassword);
        password = newPassword;
    }

    public PalioServer.User getAccount() throws OmeaException {
        return server.getUser(key);
    }

    public Collection<DatabaseSchemaFile> schemaGet() throws OmeaException {
        return server.schemaGet(key);
    }

    /**
     * The stored content of a schema file.
     */
    public String schemaFetch(DatabaseSchemaFile file) throws OmeaException {
        return server.schemaFetch(key, file.getId());
    }

    /**
     * Stores a schema as a new file, or replaces the file with the same code and version.
     */
    public DatabaseSchemaFile schemaStore(String code, String version, String content) throws OmeaException {
        return server.schemaStore(key, code, version, content);
    }

    public Map<String, ?> getConnectors() throws OmeaException {
        return server.getConnectors(key);
    }

    /**
     * The SQL script that turns schema from (Generic Database XML; null for a full script) into schema to,
     * for the connector's database.
     */
    public String schemaGenerateConnector(String from, String to, String connector) throws OmeaException, IOException {
        return server.schemaGenerateConnector(key, from, to, connector);
    }

    /**
     * The same for a vendor's database, with the options its generator pane sends.
     */
    public String schemaGenerateCustom(String from, String to, String vendor, String[] params) throws OmeaException, IOException {
        return server.schemaGenerateCustom(key, from, to, vendor, params);
    }

    public void schemaExecute(String script, String connector) throws OmeaException {
        server.schemaExecute(key, script, connector);
    }
}
