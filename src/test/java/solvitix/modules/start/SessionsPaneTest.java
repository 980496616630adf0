/*
 * Drives the Sessions window of SessionsPane as a user would: it logs on two sessions, opens the
 * window, reads its list, selects a row, right-clicks rows and answers the confirmation dialog.
 * Swing work runs on the event dispatch thread through edt, which blocks until the work ends.
 * Clicks go through click, which returns at once, so the test thread then polls every 50 ms for
 * the result.
 */
package solvitix.modules.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import solvitix.project.Session;

import palio.application.session.CommonsSession;
import palio.application.session.WorkspaceManager;

public class SessionsPaneTest {
  private JList list;

  @After
  public void closeSessions () {
    for (CommonsSession session : WorkspaceManager.getSessions ()) {
      WorkspaceManager.removeSession (session);
    }
  }

  /**
   * Queues the job on the event dispatch thread and blocks until it has run. It returns the job's
   * result, or throws an ExecutionException wrapping what the job threw. If called on the dispatch
   * thread itself, get would wait forever, since the job could never start.
   */
  private static <T> T edt (Callable<T> job) throws Exception {
    FutureTask<T> task = new FutureTask<T> (job);
    SwingUtilities.invokeLater (task);
    return task.get ();
  }

  // Later: the item may open a modal dialog.
  private static void click (final AbstractButton button) {
    SwingUtilities.invokeLater (new Runnable () {
      public void run () {
        button.doClick ();
      }
    });
  }

  /**
   * Depth-first search that adds root first when it matches, then searches each child in
   * getComponents order; a component that is not a Container has no children. It fills and returns
   * the list passed in, so callers pass a new one each time.
   */
  private static <T> List<T> all (Component root, Class<T> type, List<T> found) {
    if (type.isInstance (root)) {
      found.add (type.cast (root));
    }
    for (Component child : root instanceof Container ? ((Container) root).getComponents () : new Component [0]) {
      all (child, type, found);
    }
    return found;
  }

  // Right-clicks the list's session at index and returns the popup menu's items.
  private List<JMenuItem> popup (final int index) throws Exception {
    return edt (new Callable<List<JMenuItem>> () {
      public List<JMenuItem> call () {
        // Clears any menu path a previous popup left behind, so index 0 of the path read below is
        // the popup this press opens.
        MenuSelectionManager.defaultManager ().clearSelectedPath ();
        Rectangle cell = list.getCellBounds (index, index);
        // Sends a right-button press, marked as a popup trigger, 2 pixels inside the cell's
        // top-left corner, and dispatches it synchronously. The list then both selects that
        // session and opens its popup; the active-context check after the first popup relies on
        // this.
        list.dispatchEvent (new MouseEvent (list, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.META_DOWN_MASK, cell.x + 2, cell.y + 2, 1, true, MouseEvent.BUTTON3));
        // If no popup opened, the selected path is empty and indexing it throws, which fails the
        // test through edt.
        JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager ().getSelectedPath () [0];
        return all (menu, JMenuItem.class, new ArrayList<JMenuItem> ());
      }
    });
  }

  private static List<String> texts (List<JMenuItem> items) {
    List<String> texts = new ArrayList<String> ();
    for (JMenuItem item : items) {
      texts.add (item.getText ());
    }
    return texts;
  }

  /**
   * Polls every 50 ms until some showing window holds a JOptionPane, then clicks that window's
   * first button labelled "Yes" and returns. It never gives up by itself.
   */
  private static void answerYes () throws Exception {
    while (true) {
      for (Window window : Window.getWindows ()) {
        if (window.isShowing () && !all (window, JOptionPane.class, new ArrayList<JOptionPane> ()).isEmpty ()) {
          for (AbstractButton button : all (window, AbstractButton.class, new ArrayList<AbstractButton> ())) {
            if ("Yes".equals (button.getText ())) {
              click (button);
              return;
            }
          }
        }
      }
      Thread.sleep (50);
    }
  }

  /**
   * Only this timeout ends answerYes and the isConnected waits if the expected dialog or state
   * never appears.
   */
  @Test (timeout = 20000)
  public void sessionsWindow () throws Exception {
    SessionsPane.getSessionsAction ();
    final Session admin = ServerInstancesPane.logon (ServerInstancesPane.servers.get ("local"), "admin", "admin");
    final Session guest = ServerInstancesPane.logon (ServerInstancesPane.servers.get ("demo"), "guest", "guest");
    list = edt (new Callable<JList> () {
      public JList call () {
        SessionsPane.showConnectionsDialog (0, 0);
        for (Window window : Window.getWindows ()) {
          if (window instanceof JFrame && window.isShowing () && "Sessions".equals (((JFrame) window).getTitle ())) {
            return all (window, JList.class, new ArrayList<JList> ()).get (0);
          }
        }
        throw new AssertionError ("no sessions window");
      }
    });
    assertEquals (Arrays.asList ("admin@local", "guest@demo"), edt (new Callable<List<String>> () {
      public List<String> call () {
        List<String> names = new ArrayList<String> ();
        for (int i = 0; i < list.getModel ().getSize (); i++) {
          names.add (((Session) list.getModel ().getElementAt (i)).getName ());
        }
        return names;
      }
    }));

    edt (new Callable<Void> () {
      public Void call () {
        list.setSelectedValue (guest, false);
        return null;
      }
    });
    assertSame (guest, WorkspaceManager.getActiveContext ());

    // admin@local is first; Disconnect asks, and yes logs it off
    List<JMenuItem> items = popup (0);
    assertSame (admin, WorkspaceManager.getActiveContext ());
    assertEquals ("Disconnect", items.get (0).getText ());
    click (items.get (0));
    answerYes ();
    // The disconnect happens after click returns, so the test waits until the session reports it
    // is no longer connected.
    while (admin.isConnected ()) {
      Thread.sleep (50);
    }

    items = popup (0);
    assertEquals (Arrays.asList ("Open"), texts (items));
    click (items.get (0));
    while (!admin.isConnected ()) {
      Thread.sleep (50);
    }
    assertTrue (guest.isConnected ());
    assertFalse (texts (popup (0)).contains ("Open"));
  }
}
