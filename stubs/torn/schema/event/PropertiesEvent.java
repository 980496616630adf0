// Stand-in for the maker's torn.schema.event.PropertiesEvent: names the property of the source object that changed.
package torn.schema.event;

import java.util.EventObject;

public class PropertiesEvent extends EventObject {
  private final String property;

  public PropertiesEvent(Object source, String property) {
    super(source);
    this.property = property;
  }

  public String getProperty() {
    return property;
  }
}
