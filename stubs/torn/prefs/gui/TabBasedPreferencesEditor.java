// Stand-in for the maker's torn.prefs.gui.TabBasedPreferencesEditor: a tab per child node, made by the factory, over one scratch pad, with OK, Apply and Cancel.
package torn.prefs.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import torn.prefs.NodeDescription;
import torn.prefs.Preferences;

public class TabBasedPreferencesEditor extends JPanel {
  private final PreferencesScratchpad scratchpad = new PreferencesScratchpad ();
  private final List<PreferencesNodeEditor> editors = new ArrayList<PreferencesNodeEditor> ();
  private final JButton ok = new JButton ("OK");

  public TabBasedPreferencesEditor (Preferences node, PreferencesNodeEditorFactory factory) {
    super (new BorderLayout ());
    JTabbedPane tabs = new JTabbedPane ();
    for (NodeDescription child : node.getMetaData ().getChildren ()) {
      PreferencesNodeEditor editor = factory.createEditor (child);
      if (editor != null) {
        editor.init (node.node (child.getPath ()), scratchpad);
        editors.add (editor);
        tabs.addTab (child.getTitle (), editor);
      }
    }
    final JButton apply = new JButton ("Apply");
    final JButton cancel = new JButton ("Cancel");
    // OK and Apply store the edited values, OK and Cancel finish
    ActionListener buttons = new ActionListener () {
      public void actionPerformed (ActionEvent e) {
        if (e.getSource () == cancel) {
          cancel ();
        } else {
          scratchpad.commit ();
        }
        if (e.getSource () != apply) {
          ActionEvent finished = new ActionEvent (TabBasedPreferencesEditor.this, ActionEvent.ACTION_PERFORMED, e.getActionCommand ());
          for (ActionListener listener : listenerList.getListeners (ActionListener.class)) {
            listener.actionPerformed (finished);
          }
        }
      }
    };
    JPanel buttonBar = new JPanel (new FlowLayout (FlowLayout.RIGHT));
    for (JButton button : new JButton [] {ok, apply, cancel}) {
      button.addActionListener (buttons);
      buttonBar.add (button);
    }
    add (tabs, BorderLayout.CENTER);
    add (buttonBar, BorderLayout.SOUTH);
  }

  public void addActionListener (ActionListener listener) {
    listenerList.add (ActionListener.class, listener);
  }

  public PreferencesScratchpad getScratchpad () {
    return scratchpad;
  }

  // discards the edited values and shows the stored ones again
  public void cancel () {
    scratchpad.clear ();
    for (PreferencesNodeEditor editor : editors) {
      editor.load ();
    }
  }

  public JButton getDefaultButton () {
    return ok;
  }
}
