package solvitix.modules.schema.lib.erd.meta;

/** The <code>Table</code> class provides 
  * implementation of the database table meta-data.
  */
public class Table {

  //==========================================================================
  //                        Implementation
  //==========================================================================

  public boolean invalidName = false;
  /**
   * Set by DatabaseMetaGenerator; notUniqueName is always false while invalidName is true.
   */
  public boolean notUniqueName = false;
  public String name = null;
}
