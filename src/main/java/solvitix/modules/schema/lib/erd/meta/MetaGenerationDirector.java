package solvitix.modules.schema.lib.erd.meta;

import solvitix.modules.schema.project.DefaultSchemaProject;
import solvitix.modules.schema.project.ProjectListener;

import torn.schema.Element;
import torn.schema.Schema;
import torn.schema.event.SchemaListener;
import torn.schema.util.InteractionMode;

/** The <code>MetaGenerationDirector</code> class
  * provides the implementation for the Generator director.
  * Generator director is an implementation of the core logic 
  * used to co-ordinate opened project(s) with generator of the
  * schema analysis. It support {@link ProjectListener} and 
  * {@link SchemaListener} interfaces.
  */
public class MetaGenerationDirector implements ProjectListener, SchemaListener {
  //===========================================================================
  //                           Core
  //===========================================================================

  private final MetaGenerator generator;

  public MetaGenerationDirector(DefaultSchemaProject project, MetaGenerator generator) {
    // The generator must serve this same project; this is checked only when assertions are on.
    assert project == generator.getProject();
    this.generator = generator;
    // Schemas are joined only as they open, through schemaOpened.
    project.addProjectListener(this);
  }

  // ============================================================
  // Scheme Listener
  // ============================================================

  public void elementAdded(Schema schema, Element element) {
    generator.analyzeElement(element);
  }

  public void elementRemoved(Schema schema, Element element) {
    generator.dropElement(element);
  }

  public void focusChanged(Schema schema) {
    // A null active element or a non-table element is ignored by the generator.
    generator.setFirstToAnalyze(schema.getActiveElement());
  }

  public void selectionChanged(Schema schema, Element element) {}

  public void interactionModeChanged(Schema schema, InteractionMode oldMode, InteractionMode newMode) {}

  public void schemaOpened(Schema schema) {
    // Existing elements are queued first; listening afterwards covers only later changes.
    for (Element element : schema.getElements()) {
      generator.analyzeElement(element);
    }
    schema.addSchemaListener(this);
  }

  public void schemaClosed(Schema schema) {
    // Listening stops first, so the drops below are not followed by schema events.
    schema.removeSchemaListener(this);
    for (Element element : schema.getElements()) {
      generator.dropElement(element);
    }
  }

  public void schemaStored(Schema schema) {}
}
