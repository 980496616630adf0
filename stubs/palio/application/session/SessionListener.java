// Stand-in for the maker's palio.application.session.SessionListener: what a session tells about its state.
package palio.application.session;

public interface SessionListener {
  void sessionStarted (CommonsSession session);

  void sessionFinished (CommonsSession session);

  void connectionEstablished (CommonsSession session);

  void connectionLost (CommonsSession session, Exception reason);
}
