// Stand-in for the maker's torn.schema.event.PropertiesListener: told when an object's properties change.
package torn.schema.event;

public interface PropertiesListener {
  void propertyChanged(PropertiesEvent e);

  void propertyAdded(PropertiesEvent e);

  void propertyRemoved(PropertiesEvent e);

  void propertiesChanged(PropertiesEvent e);
}
