// Stand-in for the maker's torn.schema.anchor.Anchorable: a connection end that may be docked.
package torn.schema.anchor;

import torn.schema.Properties;

public interface Anchorable {
  /** The dock, or null while the end is free. */
  Dock getDock();

  Properties getProperties();
}
