// Stand-in for the maker's palio.application.session.WorkspaceManager: the program's sessions and the active one.
package palio.application.session;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WorkspaceManager {
  private static final List<CommonsSession> sessions = new ArrayList<CommonsSession> ();
  private static final List<WorkspaceListener> listeners = new CopyOnWriteArrayList<WorkspaceListener> ();
  private static CommonsSession active;

  public static void addWorkspaceListener (WorkspaceListener listener) {
    listeners.add (listener);
  }

  public static List<CommonsSession> getSessions () {
    return new ArrayList<CommonsSession> (sessions);
  }

  public static void addSession (CommonsSession session) {
    sessions.add (session);
    for (WorkspaceListener listener : listeners) {
      listener.sessionAdded (session);
    }
  }

  public static void removeSession (CommonsSession session) {
    sessions.remove (session);
    for (WorkspaceListener listener : listeners) {
      listener.sessionRemoved (session);
    }
    if (active == session) {
      setActiveContext (null);
    }
  }

  public static CommonsSession getActiveContext () {
    return active;
  }

  public static void setActiveContext (CommonsSession session) {
    if (session != active) {
      CommonsSession old = active;
      active = session;
      for (WorkspaceListener listener : listeners) {
        listener.activeSessionChanged (old, session);
      }
    }
  }
}
