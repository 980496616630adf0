/*
 * Runs a load as a Swing action in two phases: readAsynchronous runs on a background loader
 * thread, and any non-null result is handed to handleSynchronous on the event thread through
 * invokeAndWait. Start, completion, failure and error events are fired through the shared
 * ObjectTransferSupport, always on the event thread, for listeners registered through the
 * ObjectTransferModel methods. The loader field stops loads from overlapping. It is set under this
 * object's lock when a load starts and cleared on the event thread when it ends, and the action is
 * disabled in between.
 */
package solvitix.modules.schema.main;

import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.SwingUtilities;

import torn.dynamic.Dynamic;
import torn.dynamic.MethodInvocation;
import torn.omea.framework.errors.OmeaException;
import torn.omea.gui.models.ObjectTransferListener;
import torn.omea.gui.models.ObjectTransferModel;
import torn.omea.gui.models.ObjectTransferState;
import torn.omea.gui.models.ObjectTransferSupport;
import torn.omea.utils.Threads;

public abstract class AbstractTransferAction<O> extends AbstractAction implements ObjectTransferModel {
  private final ObjectTransferSupport transferSupport = new ObjectTransferSupport();

  /**
   * Running loader thread, or null when idle; while non-null, refresh does nothing.
   */
  private Thread loader;

  protected AbstractTransferAction() {
  }

  protected AbstractTransferAction( String name ) {
    super(name);
  }

  protected AbstractTransferAction( String name, Icon icon ) {
    super(name, icon);
  }

  /**
   * Called on the loader thread; returning null skips handleSynchronous but still completes the
   * transfer, and throwing reports it as failed.
   */
  public abstract O readAsynchronous() throws OmeaException;

  /**
   * Called on the event thread, only with non-null data, and only if the thread that read it is
   * still the registered loader.
   */
  public abstract void handleSynchronous( O data );

  public void actionPerformed( ActionEvent e ) {
    refresh();
  }

  public synchronized void refresh() {
    // A load is already in progress, so repeated triggers are dropped rather than queued.
    if(loader != null) return;

    // loaderTask is invoked by its name through MethodInvocation, so renaming that method breaks
    // this call.
    loader = Threads.startAsynchronous("AbstractTransferAction asynchronous loader", true,
        Dynamic.runnable(new MethodInvocation(this, "loaderTask")));
  }

  public void loaderTask() {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        setEnabled(false);
        
          transferSupport.transferStarted();
      }
    });

    try {
      // Captured so the event-thread check below can confirm this thread is still the registered
      // loader before applying the data.
      final Thread thisLoader = Thread.currentThread();
      final O data = readAsynchronous();

      if(data != null) {
        try {
          SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
              if(thisLoader == loader) handleSynchronous(data);
            }
          });
        }
        catch(InterruptedException e) {
          // Rethrown so the outer handler reports the transfer as failed.
          throw e;
        }
        catch(InvocationTargetException e) {
          // Unwraps an exception thrown by handleSynchronous so listeners receive the real cause;
          // a non-Exception cause stays wrapped.
          throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
      }
    }
    catch(final Exception e) {
      // Failure path: fires failed, then error, frees the loader slot and re-enables the action;
      // the return keeps completion from also firing.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
            transferSupport.transferFailed();
            transferSupport.transferError(e);
          
          synchronized(AbstractTransferAction.this) {
            loader = null;
          }

          setEnabled(true);
        }
      });

      return;
    }

    // Success path, also taken when readAsynchronous returned null.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
          transferSupport.transferCompleted();
        
        synchronized(AbstractTransferAction.this) {
          loader = null;
        }

        setEnabled(true);
      }
    });
  }

  // ------------------------------------------------------------------------
  // Implementation of ObjectTransferModel interface
  // ------------------------------------------------------------------------

  public ObjectTransferState getObjectTransferState() {
    return this.transferSupport.getObjectTransferState();
  }

  public void addObjectTransferListener( ObjectTransferListener l ) {
    this.transferSupport.addObjectTransferListener(l);
  }

  public void removeObjectTransferListener( ObjectTransferListener l ) {
    this.transferSupport.removeObjectTransferListener(l);
  }
}
