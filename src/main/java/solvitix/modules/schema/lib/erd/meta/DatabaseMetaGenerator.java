package solvitix.modules.schema.lib.erd.meta;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;

import solvitix.modules.schema.lib.erd.AbstractTable;
import solvitix.modules.schema.lib.erd.ERDConstants;
import solvitix.modules.schema.project.DefaultSchemaProject;

import torn.schema.Element;
import torn.schema.Properties;
import torn.schema.SchemaException;
import torn.schema.event.PropertiesEvent;
import torn.schema.event.PropertiesListener;

/** The <code>DatabaseMetaGenerator</code> class
  * provides the default implementation for the 
  * analysis of database schema components.
  */
public class DatabaseMetaGenerator extends Thread implements MetaGenerator, ERDConstants, PropertiesListener {
  //===========================================================================
  //                          Fields
  //===========================================================================

  private final DefaultSchemaProject project;

  //===========================================================================
  //                          Life-cycle
  //===========================================================================

  public DatabaseMetaGenerator(DefaultSchemaProject project) {
    // Daemon, so the endless run() loop does not keep the JVM alive.
    this.setDaemon(true);
    this.project = project;
    this.start();
  }

  //===========================================================================
  //                          Core
  //===========================================================================

  private final IdentityHashMap elementToMetaData = new IdentityHashMap();
  /**
   * A set, so an element queued several times is analyzed once. It is also the lock and the
   * monitor for the queue and firstToAnalyze.
   */
  private final HashSet elementsToAnalyze = new HashSet();
  private Element firstToAnalyze = null;

  public DefaultSchemaProject getProject() {
    return project;
  }

  public void analyzeElement(Element elementToAnalyze) {
    if (canBeAnalyzed(elementToAnalyze)) {
      // renames queue it again; listening once
      elementToAnalyze.getProperties().removePropertiesListener(this);
      elementToAnalyze.getProperties().addPropertiesListener(this);
      synchronized (elementsToAnalyze) {
        elementsToAnalyze.add(elementToAnalyze);
        elementsToAnalyze.notifyAll();
      }
    }
  }

  public void setFirstToAnalyze(Element element) {
    if (canBeAnalyzed(element)) {
      synchronized (elementsToAnalyze) {
        // Takes effect only for an element already queued; otherwise the call is ignored.
        if (elementsToAnalyze.contains(element)) {
          firstToAnalyze = element;
        }
      }
    }
  }

  public void dropElement(Element elementToDrop) {
    if (elementToDrop instanceof AbstractTable) {
      elementToDrop.getProperties().removePropertiesListener(this);
      // The lock order is this, then elementsToAnalyze, the same as in run(). Reversing it in
      // either place can deadlock.
      synchronized (this) {
        deleteTable(elementToDrop);
        synchronized (elementsToAnalyze) {
          elementsToAnalyze.remove(elementToDrop);
          if (firstToAnalyze == elementToDrop) firstToAnalyze = null;
        }
      }
    }
  }

  private static boolean canBeAnalyzed(Element element) {
    return (element instanceof AbstractTable);
  }

  public void run() {
    for (;;) {
      try {
        Element element = null;

        // Wait without the lock that dropElement() takes
        synchronized (elementsToAnalyze) {
          while (elementsToAnalyze.isEmpty()) elementsToAnalyze.wait();
        }
        synchronized (this) {
          // Get one element from the set of elements to analyze
          synchronized (elementsToAnalyze) {
            if (elementsToAnalyze.isEmpty()) continue; // dropped meanwhile
            // Choose one of the elements to analyze
            if (firstToAnalyze != null) {
              element = firstToAnalyze;
              firstToAnalyze = null;
            } else {
              // With no preferred element, an arbitrary one is taken in HashSet order.
              element = (Element) elementsToAnalyze.iterator().next();
            }
            assert element != null;
            elementsToAnalyze.remove(element);
          }
          // Invalidate the old meta-data of the element
          if (element instanceof AbstractTable) {
            // The old name is unregistered first, so a rename frees the previous name and updates
            // the other tables that share it.
            deleteTable(element);
          }
          try {
            elementToMetaData.put(element, createTable(element));
            // A null element marks success. After a SchemaException the element is still set and
            // is re-added without notify, which the loop does not need while the set is non-empty.
            // A lasting failure retries about every 5 ms.
            element = null;
          } catch (SchemaException exception) {
            // queued again below
          }

          if (element != null) {
            synchronized (elementsToAnalyze) {
              elementsToAnalyze.add(element);
            }
          }
        }

        // The short pause between elements lets other threads take the locks.
        sleep(5);
      } catch (InterruptedException exception) {
        // An interrupt is not expected; with assertions off the loop just continues.
        assert false;
      }
    }
  }

  /** Provides the table meta-data creation.
    */
  private Table createTable(Element element) throws SchemaException {
    Table table = new Table();
    Properties properties = element.getProperties();

    // Table
    table.name = (String) properties.getValue("name");

    // Check table name
    table.invalidName = (table.name == null || table.name.length() == 0);
    // A null or empty name is never put in tableNames and never counts as a duplicate.
    if (table.invalidName) table.notUniqueName = false;
    else insertTableName(element, table);

    return table;
  }

  /** This method is called from <code>run()</code> and <code>dropElement()</code>
    * methods and provides the table meta-data deleting.
    */
  private Table deleteTable(Element element) {
    Table table = (Table) elementToMetaData.remove(element);
    // Null for an element never analyzed or already dropped.
    if (table == null) return null;

    if (!table.invalidName) deleteTableName(element, table);
    return table;
  }

  // ============================================================
  // PropertiesListener
  // ============================================================

  public void propertyChanged(PropertiesEvent e) {
    Element element = (Element) e.getSource();
    // Only a change of "name" re-queues a table, since only the name feeds the meta-data.
    if (element instanceof AbstractTable && e.getProperty().equals("name")) {
      synchronized (elementsToAnalyze) {
        elementsToAnalyze.add(element);
        elementsToAnalyze.notifyAll();
      }
    }
  }
  
  public void propertyAdded(PropertiesEvent e) {
    assert false;
  }

  public void propertyRemoved(PropertiesEvent e) {
    assert false;
  }

  public void propertiesChanged(PropertiesEvent e) {
    Element element = (Element) e.getSource();
    if (element instanceof AbstractTable && e.getProperty().equals("name")) {
      synchronized (elementsToAnalyze) {
        elementsToAnalyze.add(element);
        elementsToAnalyze.notifyAll();
      }
    }
  }

  // ============================================================
  // Meta-Info
  // ============================================================

  private final HashMap tableNames = new HashMap();

  /** Registers the table name and updates the uniqueness flags.
    */
  private void insertTableName(Element element, Table table) {
    assert !table.invalidName;
    // A non-null result means the name was already taken. With three or more tables, the earlier
    // ones were already flagged when the second arrived.
    Element oldUnique = insert(tableNames, table.name, element);
    if (oldUnique != null) {
      table.notUniqueName = true;
      // Old unique table is now not unique too
      table = (Table) elementToMetaData.get(oldUnique);
      if (table != null) {
        table.notUniqueName = true;
      }
    } else {
      // There is no other table with the same name
      table.notUniqueName = false;
    }
  }

  /** Unregisters the table name; a table left alone with the name becomes unique.
    */
  private void deleteTableName(Element element, Table table) {
    assert !table.invalidName;
    // When only one table is left with the name, it becomes unique again along with this one.
    Element newUnique = delete(tableNames, table.name, element);
    if (newUnique != null) {
      table.notUniqueName = false;
      table = (Table) elementToMetaData.get(newUnique);
      if (table != null) {
        table.notUniqueName = false;
      }
    }
  }

  // ============================================================
  // Helpers
  // ============================================================

  public static Element insert(HashMap map, Object key, Element element) {
    // A map value is one Element for a single holder or an ArrayList for two or more. Example: A
    // alone → A; then B → [A, B], returning A.
    Object value = map.get(key);

    // No such key
    if (value == null) {
      map.put(key, element);
      return null;
    }

    // Key with one element
    if (value instanceof Element) {
      ArrayList elements = new ArrayList(2);
      elements.add(value);
      elements.add(element);
      map.put(key, elements);
      return (Element) value;
    }

    // Key with more elements (two or more)
    if (value instanceof ArrayList) {
      ((ArrayList) value).add(element);
      // The first holder is returned as the previous unique one; non-null always means a
      // duplicate.
      return (Element) ((ArrayList) value).get(0);
    }

    // Unknown structure
    throw new RuntimeException("DatabaseMetaGenerator.insert");
  }

  /** Return new unique key object, if there is created one.
    */
  public static Element delete(HashMap map, Object key, Element element) {
    // With assertions off, a missing key gives null, which matches neither branch and throws the
    // RuntimeException below.
    Object value = map.get(key);

    // No such key
    assert value != null;

    // Key with one element
    if (value instanceof Element) {
      map.remove(key);
      return null;
    }

    // Key with more elements (two or more)
    if (value instanceof ArrayList) {
      ArrayList elements = (ArrayList) value;
      boolean removed = elements.remove(element);
      assert removed;
      // The list collapses back to a plain Element once it holds one entry, so the shape rule
      // above is kept.
      if (elements.size() == 1) {
        Element newUnique = (Element) elements.get(0);
        map.put(key, newUnique);
        return newUnique;
      }
      return null;
    }

    // Unknown structure
    throw new RuntimeException("DatabaseMetaGenerator.delete");
  }
}
