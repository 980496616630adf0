// Stand-in for the maker's torn.util.GenericActionListener: an ActionListener that calls a public no-argument method of its target.
package torn.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import torn.dynamic.MethodInvocation2;

public class GenericActionListener implements ActionListener {
  private final Object target;
  private final MethodInvocation2 method;

  public GenericActionListener (Object target, String name) {
    this.target = target;
    method = new MethodInvocation2 (target.getClass (), name);
  }

  public void actionPerformed (ActionEvent e) {
    method.invoke (target);
  }
}
