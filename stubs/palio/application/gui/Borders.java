// Stand-in for the maker's palio.application.gui.Borders: the program's common borders.
package palio.application.gui;

import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class Borders {
  public static final Border empty6Pixels = new EmptyBorder (6, 6, 6, 6);
}
