package solvitix.modules.schema.lib.erd.meta;

import solvitix.modules.schema.project.DefaultSchemaProject;

import torn.schema.Element;

/** The <code>MetaGenerator</code> class
  * provides the interface for an implementation 
  * of the generator of the elements meta-data.
  */
public interface MetaGenerator {
  /**
   * Returns the <code>DefaultSchemaProject</code> associated with
   * this generator.
   */
  public DefaultSchemaProject getProject();

  /**
   * Update meta-data from given element
   */
  public void analyzeElement(Element element);

  /**
   * Set element to be update as the first thing (not wait of updates)
   */
  public void setFirstToAnalyze(Element element);
  
  /** Drop a schema element from the index
    */
  public void dropElement(Element element);
}
