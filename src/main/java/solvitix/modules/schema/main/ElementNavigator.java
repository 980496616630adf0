/*
 * Shows a name-sorted, icon-decorated list of the elements that carry a "name" property, for
 * whichever schema holder the editor is started on. startEditing builds one selector and one
 * element set per schema on first use and caches both. It then registers this object on the schema
 * and on every element's properties, and swaps the selector in as the wrapped one. After that,
 * schema events add or remove elements, and property events tie list membership to the presence of
 * "name" and refresh titles. schemaClosed unregisters the listeners and drops the cached pair.
 */
package solvitix.modules.schema.main;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.JScrollPane;

import solvitix.modules.schema.project.DefaultSchemaProject;
import solvitix.modules.schema.project.ProjectListener;
import solvitix.modules.schema.project.SchemaHolder;

import torn.omea.gui.Comparators;
import torn.omea.gui.ObjectSpace;
import torn.omea.gui.editors.Editor;
import torn.omea.gui.functions.DynamicFunction;
import torn.omea.gui.models.ResultUnavailableException;
import torn.omea.gui.models.Spaces;
import torn.omea.gui.models.lists.SetBasedListModel;
import torn.omea.gui.models.presentation.DefaultPresentation;
import torn.omea.gui.models.sets.ObjectSetModel;
import torn.omea.gui.models.sets.StaticSetModel;
import torn.omea.gui.selectors.ListSelector;
import torn.omea.gui.selectors.Selector;
import torn.omea.gui.selectors.SwitchableSelector;
import torn.omea.gui.swing.SwingModels;
import torn.schema.Element;
import torn.schema.Properties;
import torn.schema.Schema;
import torn.schema.SchemaException;
import torn.schema.event.PropertiesEvent;
import torn.schema.event.PropertiesListener;
import torn.schema.event.SchemaListener;
import torn.schema.util.InteractionMode;
import torn.util.VetoException;

public class ElementNavigator extends SwitchableSelector implements Editor, ProjectListener, SchemaListener, PropertiesListener {
  /**
   * Kept in step with models: entries for a schema are put together in startEditing and removed
   * together in schemaClosed.
   */
  private final Map<Schema, Selector> selectors = new HashMap<Schema, Selector>();
  private final Map<Schema, StaticSetModel<Element>> models = new HashMap<Schema, StaticSetModel<Element>>();

  public ElementNavigator(DefaultSchemaProject project) {
    project.addProjectListener(this);
  }

  /**
   * Every element gets a properties listener, named or not, so that gaining a name later brings it
   * into the list through propertyAdded.
   */
  public void elementAdded(Schema schema, Element element) {
    Properties properties = element.getProperties();
    properties.addPropertiesListener(this);

    // The schema listener is only registered after this model is stored, so the lookup finds it
    // for schemas opened here.
    StaticSetModel<Element> model = models.get(schema);
    
    if(properties.containsProperty("name")) model.addObject(element);
  }

  public void elementRemoved(Schema schema, Element element) {
    Properties properties = element.getProperties();
    properties.removePropertiesListener(this);

    StaticSetModel<Element> model = models.get(schema);
    
    // Removed regardless of whether the element was named.
    model.removeObject(element);
  }

  public void focusChanged(Schema schema) {
    try {
      // Selection follows the schema's active element; a veto leaves the current selection as it
      // is.
      setSelectedItem(schema.getActiveElement());
    }
    catch(VetoException e1) {
    }
  }
  
  public void selectionChanged(Schema schema, Element element) {
  }

  public void interactionModeChanged(Schema schema, InteractionMode before, InteractionMode now) {
  }

  // ------------------------------------------------------------------------
  // Implementation of PropertiesListener interface
  // ------------------------------------------------------------------------

  public void propertyChanged(PropertiesEvent e) {
    // Only the title depends on the name, so the shared title function is told this element's
    // title is stale.
    if(e.getProperty().equals("name")) {
      Element element = (Element) e.getSource();
      title.objectChanged(element);
    }
  }

  public void propertyAdded(PropertiesEvent e) {
    if(e.getProperty().equals("name")) {
      Element element = (Element) e.getSource();
      // Gaining a name makes the element eligible for the list.
      models.get(element.getSchema()).addObject(element);
    }
  }

  public void propertyRemoved(PropertiesEvent e) {
    if(e.getProperty().equals("name")) {
      Element element = (Element) e.getSource();
      models.get(element.getSchema()).removeObject(element);
    }
  }

  /**
   * For a bulk change the touched properties are unknown, so every title is invalidated and
   * membership is recomputed from the current presence of "name".
   */
  public void propertiesChanged(PropertiesEvent e) {
    Element element = (Element) e.getSource();
    title.allObjectsChanged();

    if(element.getProperties().containsProperty("name"))
      models.get(element.getSchema()).addObject(element);
    else
      models.get(element.getSchema()).removeObject(element);
  }

  public void schemaOpened(Schema schema) {
  }

  public void schemaClosed(Schema schema) {
    // Undoes the registrations made in startEditing for this schema.
    schema.removeSchemaListener(this);

    for(Element element : schema.getElements()) 
      element.getProperties().removePropertiesListener(this);

    selectors.remove(schema);
    StaticSetModel<Element> elements = models.remove(schema);

    // The model can be absent when this schema was never edited here.
    if(elements != null) elements.setEmptyContent();
  }

  public void schemaStored(Schema schema) {
  }

  // ------------------------------------------------------------------------
  // Implementation of Editor interface
  // ------------------------------------------------------------------------

  public void startEditing(Object item) {
    // Items that are not schema holders, or holders without a schema, clear the wrapped selector.
    Schema schema = item instanceof SchemaHolder ? ((SchemaHolder) item).getSchema() : null;

    if(schema != null) {
      Selector selector = selectors.get(schema);
      
      // First visit builds and caches the list; later visits reuse it, so each schema's list is
      // built once.
      if(selector == null) {
        StaticSetModel<Element> elements = new StaticSetModel<Element>(Spaces.javaClass(Element.class));
        
        for(Element element : schema.getElements()) {
          Properties properties = element.getProperties();

          properties.addPropertiesListener(this);
          
          if(properties.containsProperty("name")) elements.addObject(element);
        }
        
        // Assigned before caching so the stored selector and the one wrapped below are the same
        // instance.
        selector = create(elements);

        selectors.put(schema, selector);
        models.put(schema, elements);

        schema.addSchemaListener(this);
      }

      setWrappedSelector(selector);
    }
    else
      setWrappedSelector(null);
  }

  public void stopEditing() {
    setWrappedSelector(null);
  }

  /**
   * Cancelling simply unwraps like stopping and never vetoes here.
   */
  public void cancelEditing() throws VetoException {
	  stopEditing();
  }
  
  // ------------------------------------------------------------------------
  // Static factory
  // ------------------------------------------------------------------------

  private static final DynamicFunction<Element, String> title = new DynamicFunction<Element, String>() {
    public ObjectSpace getParameterSpace() {
      return Spaces.javaClass(Element.class);
    }

    public ObjectSpace getResultSpace() {
      return Spaces.string();
    }

    // Assumes the "name" value is a String; a SchemaException is reported as the result being
    // inaccessible.
    public String getResult(Element object) throws ResultUnavailableException {
      try {
        return (String) object.getProperties().getValue("name");
      }
      catch(SchemaException e) {
        throw new ResultUnavailableException(ResultUnavailableException.Variant.NO_ACCESS, e);
      }
    }
  };

  /**
   * One presentation shared by every list this class creates, with title from the name and icon
   * from the element.
   */
  private static final DefaultPresentation<Element> presentation = new DefaultPresentation<Element>(Spaces.javaClass(Element.class));

  static {
    presentation.setTitle(title);
    presentation.setIcon(new DynamicFunction<Element, Icon>() {
      public ObjectSpace getParameterSpace() {
        return Spaces.javaClass(Element.class);
      }

      public ObjectSpace getResultSpace() {
        return Spaces.javaClass(Icon.class);
      }

      public Icon getResult(Element object) throws ResultUnavailableException {
        return object.getIcon();
      }
    });
  }

  /**
   * Creates the element navigator on top of the object set model
   * 
   * @param elements object set of elements to manage
   * @return the result selector
   *         
   * @pre elements != null
   * @post result != null
   */
  private static Selector create(ObjectSetModel<Element> elements) {
    // Sorted by the element's title using the default ascending comparator.
    SetBasedListModel<Element> list = new SetBasedListModel<Element>(elements, title, Comparators.default_ascending);
    JList jList = new JList(SwingModels.createList(list, presentation));
    
    jList.setCellRenderer(SwingModels.createListRenderer(presentation));

    return new ListSelector(jList, new JScrollPane(jList), list, null);
  }

}
