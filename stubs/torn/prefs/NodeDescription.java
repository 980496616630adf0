// Stand-in for the maker's torn.prefs.NodeDescription: a preference node's metadata (path, title, keys with their defaults, child nodes).
package torn.prefs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NodeDescription {
  private final String path;
  String title;
  final Map<String, String> defaults = new LinkedHashMap<String, String> ();
  final List<NodeDescription> children = new ArrayList<NodeDescription> ();

  NodeDescription (String path) {
    this.path = path;
  }

  public String getPath () {
    return path;
  }

  public String getTitle () {
    return title;
  }

  // the node's keys, in the description's order, with their default values
  public Map<String, String> getDefaults () {
    return defaults;
  }

  public List<NodeDescription> getChildren () {
    return children;
  }
}
