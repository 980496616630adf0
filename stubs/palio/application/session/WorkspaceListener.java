// Stand-in for the maker's palio.application.session.WorkspaceListener: what the workspace tells about its sessions.
package palio.application.session;

public interface WorkspaceListener {
  void sessionAdded (CommonsSession session);

  void sessionRemoved (CommonsSession session);

  void activeSessionChanged (CommonsSession oldSession, CommonsSession newSession);
}
