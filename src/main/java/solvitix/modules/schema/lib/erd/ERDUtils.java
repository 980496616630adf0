package solvitix.modules.schema.lib.erd;

/** The <code>ERDUtils</code> class
  * provides helpers for Entity Relation Diagrams.
  */
public final class ERDUtils {
  /** A relation is named like a field after the table it refers to. */
  public static String getDefaultRelationName(String tableName) {
    return tableName.length() == 0 ? tableName : Character.toUpperCase(tableName.charAt(0)) + tableName.substring(1);
  }
}
