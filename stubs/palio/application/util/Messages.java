// Stand-in for the maker's palio.application.util.Messages: error, information and confirmation dialogs.
package palio.application.util;

import java.awt.Component;
import java.awt.KeyboardFocusManager;

import javax.swing.JOptionPane;

import torn.debug.BugReport;

public class Messages {
  // Shows message with the error's cause (if any) over the active window.
  public static void showErrorMessage (String message, Throwable error) {
    if (error != null) {
      message += "\n" + ErrorTranslator.getErrorMessage (BugReport.getSourceCause (error));
    }
    JOptionPane.showMessageDialog (KeyboardFocusManager.getCurrentKeyboardFocusManager ().getActiveWindow (),
      message, CommonsLanguage.getText ("generics.error"), JOptionPane.ERROR_MESSAGE);
  }

  public static void showErrorMessage (Throwable error) {
    JOptionPane.showMessageDialog (KeyboardFocusManager.getCurrentKeyboardFocusManager ().getActiveWindow (),
      ErrorTranslator.getErrorMessage (BugReport.getSourceCause (error)), CommonsLanguage.getText ("generics.error"), JOptionPane.ERROR_MESSAGE);
  }

  public static void showInfoMessage (Component parent, String message) {
    JOptionPane.showMessageDialog (parent, message, CommonsLanguage.getText ("generics.information"), JOptionPane.INFORMATION_MESSAGE);
  }

  public static boolean confirm (Component parent, String question) {
    return JOptionPane.showConfirmDialog (parent, question, CommonsLanguage.getText ("generics.confirm"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
  }
}
