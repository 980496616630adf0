/*
 * Tests logging on to the server held under "local" through ServerInstancesPane and
 * FavoriteSessionsPane, using fixed accounts: rejected credentials, the sessions WorkspaceManager
 * then holds, logoff and restarting the same Session, and password changes. closeSessions empties
 * the workspace after each test, so each test's session counts start from zero.
 */
package solvitix.modules.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.prefs.Preferences;

import org.junit.After;
import org.junit.Test;

import solvitix.project.Session;

import palio.application.session.CommonsSession;
import palio.application.session.SessionListener;
import palio.application.session.WorkspaceManager;

import pl.com.torn.jpalio.server.PalioServer;

import torn.omea.framework.errors.OmeaException;

public class LogonTest {
  private final PalioServer local = ServerInstancesPane.servers.get ("local");

  /**
   * Removes every session the test registered, including logons whose Session it never kept, such
   * as the extra designer ones in changePassword. The next test's isEmpty and size checks need an
   * empty workspace.
   */
  @After
  public void closeSessions () {
    for (CommonsSession session : WorkspaceManager.getSessions ()) {
      WorkspaceManager.removeSession (session);
    }
  }

  /**
   * Passes only if logon throws an OmeaException with exactly this text. A logon that succeeds
   * reaches fail, and an OmeaException with any other message fails the assertEquals.
   */
  private static void assertLogonFails (PalioServer server, String login, String password) {
    try {
      ServerInstancesPane.logon (server, login, password);
      fail ("logged on with a wrong password");
    } catch (OmeaException e) {
      assertEquals ("Wrong login or password", e.getMessage ());
    }
  }

  @Test
  public void logonToServerInstance () throws OmeaException {
    assertLogonFails (local, "admin", "designer");
    assertTrue (WorkspaceManager.getSessions ().isEmpty ());

    Session session = ServerInstancesPane.logon (local, "admin", "admin");
    assertEquals (Arrays.asList (session), WorkspaceManager.getSessions ());
    assertTrue (session.isConnected ());
    assertTrue (session.isAdminUser ());
    assertEquals ("admin@local", session.getName ());
    assertEquals (Arrays.asList ("administrator", "designer"), session.getAccount ().getRoles ());

    // After logoff the same Session object can still be used: reading its account throws "The
    // session has ended", and startLogon reconnects it as the login it was created with.
    session.logoff ();
    assertFalse (session.isConnected ());
    try {
      session.getAccount ();
      fail ("account read after logoff");
    } catch (OmeaException e) {
      assertEquals ("The session has ended", e.getMessage ());
    }
    session.startLogon ();
    assertTrue (session.isConnected ());
    assertEquals ("admin", session.getAccount ().getLogin ());
  }

  @Test
  public void changePassword () throws OmeaException {
    Session session = ServerInstancesPane.logon (local, "designer", "designer");
    Session other = ServerInstancesPane.logon (local, "designer", "designer");
    try {
      session.changePassword ("wrong", "secret");
      fail ("changed with a wrong old password");
    } catch (OmeaException e) {
      assertEquals ("Wrong password", e.getMessage ());
    }
    // Logging on with the old password still works, which shows the rejected change left the
    // password as it was; closeSessions removes the session this returns.
    ServerInstancesPane.logon (local, "designer", "designer");

    session.changePassword ("designer", "secret");
    assertLogonFails (local, "designer", "designer");
    ServerInstancesPane.logon (local, "designer", "secret");

    // the session opens again with its new password; another one, with the old, fails and tells it
    final List<Exception> lost = new ArrayList<Exception> ();
    // Keeps every reason passed to connectionLost, so the check below proves it was called exactly
    // once, with the same exception that getConnectionError returns.
    other.addSessionListener (new SessionListener () {
      public void sessionStarted (CommonsSession s) {
      }

      public void sessionFinished (CommonsSession s) {
      }

      public void connectionEstablished (CommonsSession s) {
      }

      public void connectionLost (CommonsSession s, Exception reason) {
        lost.add (reason);
      }
    });
    session.logoff ();
    other.logoff ();
    session.startLogon ();
    other.startLogon ();
    assertTrue (session.isConnected ());
    assertNull (session.getConnectionError ());
    assertFalse (other.isConnected ());
    assertEquals (Arrays.asList (other.getConnectionError ()), lost);

    // Sets the password back so that designer/designer logons in later tests against the shared
    // server object still work.
    session.changePassword ("secret", "designer");
  }

  @Test
  public void logonFromFavorite () throws Exception {
    Session session = ServerInstancesPane.logon (local, "admin", "admin");
    FavoriteSessionsPane.addToFavorites (session);
    try {
      try {
        FavoriteSessionsPane.logon ("admin@local", "wrong");
        fail ("logged on with a wrong password");
      } catch (OmeaException e) {
        // The failed favourite logon registers nothing, so only the session from the first logon
        // is there.
        assertEquals (1, WorkspaceManager.getSessions ().size ());
      }
      Session favorite = FavoriteSessionsPane.logon ("admin@local", "admin");
      assertNotSame (session, favorite);
      assertSame (local, favorite.getServer ());
      assertEquals ("admin", favorite.getLogin ());
      assertTrue (favorite.isConnected ());
    } finally {
      // Preferences outlive the JVM, so the favourite's node is removed in finally even when an
      // assertion fails; otherwise it would stay there for later runs.
      Preferences.userNodeForPackage (FavoriteSessionsPane.class).node ("favorites").node ("admin@local").removeNode ();
    }
  }
}
