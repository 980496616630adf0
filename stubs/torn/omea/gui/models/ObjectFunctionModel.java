// Stand-in for the maker's torn.omea.gui.models.ObjectFunctionModel: a function of an object, e.g. its title.
package torn.omea.gui.models;

public interface ObjectFunctionModel<P, R> {
  R getResult (P object);
}
