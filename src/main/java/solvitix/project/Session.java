package solvitix.project;

import palio.application.session.CommonsSession;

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
}
