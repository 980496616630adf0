// Stand-in for the maker's palio.application.util.Utils: window helpers.
package palio.application.util;

import java.awt.Frame;
import java.awt.Window;

public class Utils {
  // Shows the window, restores it when iconified and brings it to the front.
  public static void ensureVisibility (Window window) {
    window.setVisible (true);
    if (window instanceof Frame) {
      Frame frame = (Frame) window;
      frame.setExtendedState (frame.getExtendedState () & ~Frame.ICONIFIED);
    }
    window.toFront ();
  }
}
