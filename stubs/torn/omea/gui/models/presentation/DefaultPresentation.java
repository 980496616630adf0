// Stand-in for the maker's torn.omea.gui.models.presentation.DefaultPresentation: the title and icon functions that show objects in lists.
package torn.omea.gui.models.presentation;

import javax.swing.Icon;

import torn.omea.gui.ObjectSpace;
import torn.omea.gui.functions.DynamicFunction;

public class DefaultPresentation<E> {
  private DynamicFunction<E, String> title;
  private DynamicFunction<E, Icon> icon;

  // space: the kind of the objects
  public DefaultPresentation (ObjectSpace space) {
  }

  public DynamicFunction<E, String> getTitle () {
    return title;
  }

  public void setTitle (DynamicFunction<E, String> title) {
    this.title = title;
  }

  public DynamicFunction<E, Icon> getIcon () {
    return icon;
  }

  public void setIcon (DynamicFunction<E, Icon> icon) {
    this.icon = icon;
  }
}
