// Stand-in for the maker's palio.application.session.CommonsSession: the base of a session, with its listeners.
package palio.application.session;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class CommonsSession {
  private final List<SessionListener> listeners = new CopyOnWriteArrayList<SessionListener> ();

  public void addSessionListener (SessionListener listener) {
    listeners.add (listener);
  }

  public void removeSessionListener (SessionListener listener) {
    listeners.remove (listener);
  }

  protected void fireSessionStarted () {
    for (SessionListener listener : listeners) {
      listener.sessionStarted (this);
    }
  }

  protected void fireSessionFinished () {
    for (SessionListener listener : listeners) {
      listener.sessionFinished (this);
    }
  }

  protected void fireConnectionLost (Exception reason) {
    for (SessionListener listener : listeners) {
      listener.connectionLost (this, reason);
    }
  }
}
