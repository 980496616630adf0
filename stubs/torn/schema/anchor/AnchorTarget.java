// Stand-in for the maker's torn.schema.anchor.AnchorTarget: an element that connection ends dock on.
package torn.schema.anchor;

import javax.swing.JComponent;

import torn.schema.Properties;

public interface AnchorTarget {
  Properties getProperties();

  JComponent getComponent();
}
