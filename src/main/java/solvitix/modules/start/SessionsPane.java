/*
 * Keeps a Swing list of every workspace session and the windows around it: getSessionsAction
 * builds the shared list model on first use and returns a toolbar action whose icon follows one
 * session's connection state. A single handler keeps the list in step with WorkspaceManager,
 * adding and removing sessions, repainting rows when a session's state changes, and making a
 * selected row the active session. The connections frame and the new-connection frame are each
 * built on their first show and reused later. Most state is static, so initialize must run before
 * either frame or the action uses sessionList or sessionSelector.
 */
package solvitix.modules.start;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import solvitix.Application;
import solvitix.project.Session;
import solvitix.project.UserManager;
import solvitix.util.Language;

import palio.application.Home;
import palio.application.gui.Borders;
import palio.application.session.CommonsSession;
import palio.application.session.SessionListener;
import palio.application.session.WorkspaceListener;
import palio.application.session.WorkspaceManager;
import palio.application.util.ActionBuilder;
import palio.application.util.CommonsLanguage;
import palio.application.util.ErrorTranslator;
import palio.application.util.Utils;

import torn.debug.BugReport;
import torn.dynamic.MethodInvocation2;
import torn.dynamic.StaticInvocation;
import torn.gui.ExtendedAction;
import torn.gui.GUIUtils;
import torn.gui.GenericAction;
import torn.omea.framework.models.DefaultContentModel;
import torn.omea.gui.Comparators;
import torn.omea.gui.functions.BeanFunction;
import torn.omea.gui.functions.ChoiceFunction;
import torn.omea.gui.functions.FixedFunction;
import torn.omea.gui.functions.StaticFunction;
import torn.omea.gui.models.ObjectChangesSupport;
import torn.omea.gui.models.ObjectContentModel;
import torn.omea.gui.models.Spaces;
import torn.omea.gui.models.lists.ObjectListModel;
import torn.omea.gui.models.lists.SetBasedListModel;
import torn.omea.gui.models.sets.StaticSetModel;
import torn.omea.gui.selectors.ListSelector;
import torn.omea.gui.selectors.SelectedObjectListener;
import torn.omea.gui.selectors.SelectorPopupHandler;
import torn.omea.gui.swing.SwingModels;
import torn.util.GenericActionListener;
import torn.util.Property;
import torn.util.ResourceManager;

public class SessionsPane {
  /**
   * Set of the sessions listed; it is null until initialize runs, and getSessionsAction uses that
   * null as its "not yet initialized" check.
   */
  private static StaticSetModel<CommonsSession> sessions;
  private static JList sessionList;
  private static ListSelector sessionSelector;
  /**
   * Fires object changes so the JList repaints a single session row; it is created inside
   * initialize together with the list model.
   */
  private static ObjectChangesSupport changes;

  // ACTIONS

  public static class SessionAction extends ExtendedAction implements SessionListener {
    // PUBLIC EXTENDED RESPONSIBILITIES
    
    public SessionAction () {
      super (
        new Property (Action.NAME, Language.getText ("sessions.title")),
        new Property (Action.SHORT_DESCRIPTION, Language.getText ("sessions.description")),
        new Property (Action.SMALL_ICON, ResourceManager.getIcon ("small/unplug.gif")),
        new Property (Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke (KeyEvent.VK_9, InputEvent.ALT_DOWN_MASK))
      );
    }

    /**
     * An empty list opens the new-connection frame directly; otherwise the connections frame opens
     * just below the component that fired the event, which must be a Component.
     */
    public void actionPerformed (ActionEvent e) {
      if (sessionList.getModel ().getSize () != 0) {
        Component owner = (Component) e.getSource ();
        Point location = owner.getLocation ();
        // getLocation is relative to the parent, so the point is moved to screen coordinates
        // before it places the frame.
        SwingUtilities.convertPointToScreen (location, owner.getParent ());
        showConnectionsDialog (location.x, location.y + owner.getHeight ());
      } else {
        showNewConnectionDialog ();
      }
    }

    // PRIVATE RESPONSIBILITIES

    private void updateSessionsActionIcon () {
      // Reads the state of the session given to setSession; a null session gives the unplugged
      // icon.
      putProperty (new Property (Action.SMALL_ICON, getIconForSession (session)));
    }
    
    // SESSION LISTENER REPSONSIBILITIES
    
    public void sessionStarted (CommonsSession commonsSession) {
      // Each of the four session events only refreshes the icon, because getIconForSession reads
      // the current state and not the event.
      updateSessionsActionIcon ();
    }

    public void sessionFinished (CommonsSession commonsSession) {
      updateSessionsActionIcon ();
    }

    public void connectionEstablished (CommonsSession commonsSession) {
      updateSessionsActionIcon ();
    }

    public void connectionLost (CommonsSession commonsSession, Exception reason) {
      updateSessionsActionIcon ();
    }

    // IMPLEMENTATION

    private Session session = null;

    public void setSession (Session session) {
      // Only one session may be attached; a second call would leave this action listening to the
      // first session as well.
      assert this.session == null;
      this.session = session;
      if (session != null) {
        session.addSessionListener (this);
      }
      // Runs even for a null session, so the icon starts in the unplugged state.
      updateSessionsActionIcon ();
    }
  }

  /**
   * Each call returns a new action, but all of them share the one list model built on the first
   * call.
   */
  public static SessionAction getSessionsAction () {
    if (sessions == null) {
      initialize ();
    }
    return new SessionAction ();
  }

  /**
   * Checks run in order: no session or not connected gives unplug.gif, connected with a recorded
   * error gives caution.gif, and only connected with no error gives plug.gif.
   */
  private static Icon getIconForSession (Session session) {
    if (session == null) {
      return ResourceManager.getIcon ("small/unplug.gif");
    }
    if (!(session.isConnected ())) {
      return ResourceManager.getIcon ("small/unplug.gif");
    }
    if (session.getConnectionError () != null) {
      return ResourceManager.getIcon ("small/caution.gif");
    }
    return ResourceManager.getIcon ("small/plug.gif");
  }

  private static void initialize () {
    // sessionContent is a static field initialized when the class loads, so it already exists when
    // this runs.
    ListCellRenderer renderer = SwingModels.createListRenderer (new ObjectContentModel [] {sessionContent});
    
    sessions = new StaticSetModel (Spaces.javaClass (CommonsSession.class));
    // Rows are sorted ascending by the "title" slot, which is the session's getName.
    ObjectListModel list = new SetBasedListModel (
      sessions,
      sessionContent.extractSlot ("title"),
      Comparators.default_ascending
    );
    // create list with model, changes and specified renderer
    sessionList = new JList (
      SwingModels.createList (list, changes = new ObjectChangesSupport (Spaces.anything))
    );
    sessionList.setCellRenderer (renderer);
    // Links the list, its model and the session set, so the handler and the popup menus read
    // selection as session objects.
    sessionSelector = new ListSelector (sessionList, sessionList, list, sessions);
    
    class ActionHandler extends MouseAdapter implements SelectedObjectListener, WorkspaceListener, SessionListener {
      /**
       * Picking a row makes that session the active workspace context; the frame is kept on top
       * during the switch and brought to the front after it, so it ends up above other windows.
       */
      public void selectedObjectChanged (Object previous, Object selection) {
        if (connectionsDialog != null) {
          connectionsDialog.setAlwaysOnTop (true);
        }
        WorkspaceManager.setActiveContext ((CommonsSession) selection);
        if (connectionsDialog != null) {
          connectionsDialog.toFront ();
          connectionsDialog.setAlwaysOnTop (false);
        }
      }

      // MOUSE LISTENER INTEFACE

      public void mouseReleased (MouseEvent e) {
        // A left double-click closes the connections frame after the row has been selected.
        if (SwingUtilities.isLeftMouseButton (e) && e.getClickCount () == 2) {
          connectionsDialog.setAlwaysOnTop (false);
          connectionsDialog.setVisible (false);
        }
      }

      // WORKSPACE LISTENERS INTERFACE
      
      public void sessionAdded (CommonsSession context) {
        // New workspace sessions join the list and are watched so their later state changes
        // repaint their row.
        sessions.addObject (context);
        context.addSessionListener (this);
      }
      
      /**
       * Stops listening to removed sessions as well as dropping them from the list.
       */
      public void sessionRemoved (CommonsSession context) {
        sessions.removeObject (context);
        context.removeSessionListener (this);
      }
      
      /**
       * Both the old and the new session are marked as changed because the active state affects
       * how each row renders; the list selection then follows the new active session.
       */
      public void activeSessionChanged (CommonsSession oldContext, CommonsSession newContext) {
        if (oldContext != null) {
          changes.objectChanged (oldContext);
        }
        if (newContext != null) {
          changes.objectChanged (newContext);
        }
        sessionSelector.setSelectedItem (newContext);
      }

      // SESSION LISTENER INTERFACE
      
      public void sessionStarted (CommonsSession project) {
        // Marks the session as changed so its row redraws its icon and hint.
        changes.objectChanged (project);  
      }

      public void sessionFinished (CommonsSession project) {
        changes.objectChanged (project);
      }

      public void connectionEstablished (CommonsSession project) {
        changes.objectChanged (project);
      }

      public void connectionLost (CommonsSession project, Exception reason) {
        changes.objectChanged (project);
      }
    }
    // A single handler serves as mouse, selection, workspace and session listener.
    ActionHandler handler = new ActionHandler ();
    sessionList.addMouseListener (handler);
    sessionSelector.addObjectSelectionListener (handler);
    WorkspaceManager.addWorkspaceListener (handler);
  }

  // CONTENT FOR DIALOGS AND POPUP MENU
  
  private static final DefaultContentModel<Session> sessionContent = sessionContent ();

  /**
   * Builds the named slots the list renderer draws from: title, state icon, admin flag and error
   * hint.
   */
  private static DefaultContentModel<Session> sessionContent () {
    DefaultContentModel<Session> content = new DefaultContentModel (Spaces.javaClass (Session.class));
    content.add ("title", new BeanFunction (Session.class, "getName"));
    content.add ("icon", new StaticFunction<Session, Icon> (Spaces.javaClass (Session.class), Spaces.javaClass (Icon.class)) {
      public Icon getResult (Session object) {
        return getIconForSession (object);
      }
    });
    // Admin users get the key icon; for others the slot yields a null value typed as Icon.
    content.add ("flag", new ChoiceFunction (
      new BeanFunction (Session.class, "isAdminUser"),
      new FixedFunction (ResourceManager.getIcon ("cool/key.gif")),
      new FixedFunction (null, Spaces.javaClass (Icon.class))
    ));
    content.add ("hint", new StaticFunction<Session, String> (
      Spaces.javaClass (Session.class),
      Spaces.javaClass (String.class)
    ) {
      // Gives a tooltip text only when the session has a connection error, and the message comes
      // from the deepest cause of that error.
      public String getResult (Session object) {
        Exception error = object.getConnectionError ();
        if (error == null) {
          return null;
        } else {
          return ErrorTranslator.getErrorMessage (BugReport.getSourceCause (error));
        }
      }
    });
    return content;
  }

  // POPUP MENU
  
  private static void setupPopupMenu (final ListSelector selector) {
    // Popup menus are built per object when requested, so the menu matches the clicked session's
    // connection state at that time.
    selector.setPopupHandler (new SelectorPopupHandler () {
      public JPopupMenu createMenuForObject (Object object) {
        return getMenuForObject (object);
      }
    });
  }
  
  private static JPopupMenu getMenuForObject (Object object) {
    if (object instanceof CommonsSession) {
        // Objects in the list are cast to Session here; anything that is not a CommonsSession gets
        // no menu (null).
        return ((Session) object).isConnected () ? connectedMenu () : disconnectedMenu ();    
    }
    return null;
  }
  
  private static JPopupMenu connectedMenu = null;

  /**
   * Built once and cached; its actions act on whatever is selected in sessionSelector, not on the
   * object that opened the menu.
   */
  private static JPopupMenu connectedMenu () {
    if (connectedMenu == null) {
      connectedMenu = new JPopupMenu ();
      Action disconnectAction = new ExtendedAction (
        Language.getText ("sessions.disconnect"),
        new Property ("MenuItemIcon", ResourceManager.getIcon ("small/unplug.gif")),
        new Property (Action.SMALL_ICON, ResourceManager.getIcon ("small/unplug.gif"))
      ) {
        public void actionPerformed (ActionEvent e) {
          Object selection = sessionSelector.getSelectedItem ();
          if (selection != null) {
            // Closing asks the user first, using the list as the parent component for the prompt.
            Application.closeSessionWithConfirm (sessionList, (Session) selection);
          }
        }
      };
      // Keeps the disconnect item disabled while no row is selected.
      ActionBuilder.enableWhenItemSelected (sessionSelector, disconnectAction);
      connectedMenu.add (GUIUtils.createMenuItem (disconnectAction));
      connectedMenu.addSeparator ();
      connectedMenu.add (
        GUIUtils.createMenuItem (
          ActionBuilder.action_generic (
            Language.getText ("sessions.change-password"),
            "cool/key.gif",
            sessionSelector,
            new StaticInvocation (UserManager.class, "changePassword")
          )
        )
      );
      connectedMenu.add (
        GUIUtils.createMenuItem (
          ActionBuilder.action_generic (
            Language.getText ("sessions.your-account.action-title"),
            "cool/roles.gif",
            sessionSelector,
            new StaticInvocation (UserManager.class, "yourAccount")
          )
        )
      );
      connectedMenu.addSeparator ();
      connectedMenu.add (
        GUIUtils.createMenuItem (
          ActionBuilder.action_generic (
            Language.getText ("sessions.add-to-favorites"),
            "small/favorite-add.gif",
            sessionSelector,
            new StaticInvocation (FavoriteSessionsPane.class, "addToFavorites")
          )
        )
      );
    }
    return connectedMenu;
  }
  
  private static JPopupMenu disconnectedMenu = null;

  /**
   * The one entry starts logon for the selected session, built once like the connected menu.
   */
  private static JPopupMenu disconnectedMenu () {
    if (disconnectedMenu == null) {
      disconnectedMenu = new JPopupMenu ();
      disconnectedMenu.add (
        GUIUtils.createMenuItem (
          ActionBuilder.action_generic (
            Language.getText ("sessions.open"),
            "small/plug.gif",
            sessionSelector,
            new MethodInvocation2 (Session.class, "startLogon")
          )
        )
      );
    }
    return disconnectedMenu;
  }
  
  // DIALOGS
  
  private static JFrame connectionsDialog = null;
  
  /**
   * The frame is built and placed on the first call; later calls ignore x and y and only make the
   * frame visible again.
   */
  public static void showConnectionsDialog (int x, int y) {
    if (connectionsDialog == null) {
      connectionsDialog = new JFrame (Language.getText ("sessions.frame-title"));

      // The popup menus are set up together with the frame, since the list can only be clicked
      // once it sits in this frame.
      setupPopupMenu (sessionSelector);

      JButton newConnection = new JButton (action_newConnection);
      JButton closeButton = new JButton (CommonsLanguage.getText ("generics.close"));
      JPanel gridButtons = new JPanel (new GridLayout (1, 2, 6, 0));
      gridButtons.add (newConnection);
      gridButtons.add (closeButton);      
      JPanel buttonsPanel = new JPanel (new BorderLayout ());
      buttonsPanel.add (gridButtons, BorderLayout.EAST);
      buttonsPanel.setBorder (new EmptyBorder (6, 0, 0, 0));
      JPanel pane = new JPanel (new BorderLayout ());
      pane.add (new JScrollPane (sessionList), BorderLayout.CENTER);
      pane.add (buttonsPanel, BorderLayout.SOUTH);
      pane.setBorder (Borders.empty6Pixels);
      connectionsDialog.getContentPane ().add (pane);
      connectionsDialog.pack ();
      connectionsDialog.setLocation (x, y);
      // Moves the frame back onto the screen if the requested position would put it partly off
      // screen.
      GUIUtils.adjustOnScreen (connectionsDialog);
      connectionsDialog.validate ();

      // Close hides the frame instead of disposing of it, so it can be shown again with its state
      // intact.
      closeButton.addActionListener (new GenericActionListener (connectionsDialog, "hide"));
    }

    Utils.ensureVisibility (connectionsDialog);
  }

  /**
   * A static field built when the class loads; its button calls showNewConnectionDialog by
   * reflection.
   */
  private static Action action_newConnection = new GenericAction (
    new Property (Action.NAME, Language.getText ("sessions.new-session.action-title")),
    new StaticInvocation (SessionsPane.class, "showNewConnectionDialog")
  );

  private static JFrame newConnectionDialog = null;
  
  /**
   * Builds the frame with the favorites and server tabs once, then only makes it visible again on
   * later calls.
   */
  public static void showNewConnectionDialog () {
    if (newConnectionDialog  == null) {
      newConnectionDialog = new JFrame (Language.getText ("sessions.new-session.frame-title"));
  
      JTabbedPane tabs = new JTabbedPane ();
      tabs.add (Language.getText ("sessions.favorites.tab-title"), FavoriteSessionsPane.getPane ());
      tabs.add (Language.getText ("sessions.servers.tab-title"), ServerInstancesPane.getPane ());      
  
      JButton cancelButton = new JButton (CommonsLanguage.getText ("generics.cancel"));
      JPanel buttonsPanel = new JPanel (new BorderLayout ());
      buttonsPanel.add (cancelButton, BorderLayout.EAST);
      buttonsPanel.setBorder (new EmptyBorder (6, 0, 0, 0));
      JPanel pane = new JPanel (new BorderLayout ());
  
      pane.add (tabs, BorderLayout.CENTER);
      pane.add (buttonsPanel, BorderLayout.SOUTH);
      pane.setBorder (Borders.empty6Pixels);
  
      newConnectionDialog.getContentPane ().add (pane);
  
      // Ties the frame to the global configuration under this key.
      Home.getGlobalConfiguration ().connect (newConnectionDialog, "application.new-connection.frame");

      class Handler implements WorkspaceListener, ActionListener {
        // WORKSPACE MANAGER INTERFACE

        public void sessionAdded (CommonsSession session) {
          // Any session added to the workspace closes this frame, since the new connection has
          // been made.
          newConnectionDialog.setVisible (false);
        }
      
        public void sessionRemoved (CommonsSession session) {
        }

        public void activeSessionChanged (CommonsSession oldSession, CommonsSession newSession) {
        }
        
        // ACTION LISTENER INTERFACE

        public void actionPerformed (ActionEvent e) {
          // Cancel only hides the frame; its tabs and state stay for the next time it opens.
          newConnectionDialog.setVisible (false);
        }
      }
      Handler handler = new Handler ();
      WorkspaceManager.addWorkspaceListener (handler);
      cancelButton.addActionListener (handler);
    }
    
    Utils.ensureVisibility (newConnectionDialog);
  }
}
