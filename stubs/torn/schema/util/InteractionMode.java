// Stand-in for the maker's torn.schema.util.InteractionMode: whether a diagram can be edited.
package torn.schema.util;

public enum InteractionMode {
  EDIT,
  READONLY
}
