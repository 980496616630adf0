// Stand-in for the maker's torn.omea.gui.models.ObjectContentModel: the named slots (title, icon, ...) that present the objects of a space.
package torn.omea.gui.models;

import torn.omea.gui.ObjectSpace;

public interface ObjectContentModel {
  ObjectSpace getSpace ();

  ObjectFunctionModel extractSlot (String slot);
}
