/*
 * Builds an entity-relationship diagram headlessly on a DefaultSchema backed by a stub Project,
 * and compares the XML from GenericDatabaseBuilder with EXPECTED. Drawing works by setting the
 * stub's active template and then dispatching a mouse press and release to the schema. The stub
 * also records the element passed to selectElement, which the validator tests compare against the
 * failing element. Separate tests cover DocumentUtils lookups in whitespace-laden XML and the
 * uniqueness and length of UniqueNameGenerator names.
 */
package solvitix.modules.schema.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.xml.sax.InputSource;

import solvitix.modules.schema.io.DocumentManager;
import solvitix.modules.schema.io.DocumentUtils;
import solvitix.modules.schema.lib.basic.BasicLibrary;
import solvitix.modules.schema.lib.erd.AbstractConnection;
import solvitix.modules.schema.lib.erd.AbstractTable.TableFields;
import solvitix.modules.schema.lib.erd.ERDLibrary;
import solvitix.modules.schema.lib.erd.LinkTable;
import solvitix.modules.schema.lib.erd.StdConnection;
import solvitix.modules.schema.lib.erd.StdTable;
import solvitix.modules.schema.lib.erd.VirtualTable;
import solvitix.util.Language;

import torn.schema.Element;
import torn.schema.Project;
import torn.schema.SymbolLibrary;
import torn.schema.Template;
import torn.schema.util.DefaultSchema;
import torn.util.ValidationException;

public class DatabaseSchemaTest {
  // schema-model.md section 6
  public static final String EXPECTED = "<database>"
      + "<table name=\"Person\" virtual=\"N\">"
      + "<primaryKey constraint=\"Per_Id_PK\"><fieldName>ID</fieldName></primaryKey>"
      + "<field name=\"ID\" notNull=\"Y\" option=\"6\" type=\"number\"/>"
      + "<field name=\"Name\" notNull=\"Y\" option=\"40\" type=\"variable-length text\"/>"
      + "</table>"
      + "<table name=\"Order\" virtual=\"N\">"
      + "<primaryKey constraint=\"Ord_Id_PK\"><fieldName>ID</fieldName></primaryKey>"
      + "<field name=\"ID\" notNull=\"Y\" option=\"6\" type=\"number\"/>"
      + "<field name=\"Created\" notNull=\"N\" type=\"date\"/>"
      + "<field name=\"Person\" notNull=\"Y\" option=\"6\" type=\"number\"/>"
      + "<foreignKey constraint=\"Ord_Per_FK\" deleteCascade=\"N\" tableName=\"Person\"><fieldName>Person</fieldName></foreignKey>"
      + "<index name=\"Ord_Per\"><fieldName>Person</fieldName></index>"
      + "</table>"
      + "<table name=\"Country\" virtual=\"Y\">"
      + "<primaryKey><fieldName>ID</fieldName></primaryKey>"
      + "<field name=\"ID\" notNull=\"Y\" option=\"2\" type=\"fixed-length text\"/>"
      + "</table>"
      + "<table name=\"PersonCountry\" virtual=\"N\">"
      + "<primaryKey constraint=\"Per_Per_Cou_PK\"><fieldName>Person</fieldName><fieldName>Country</fieldName></primaryKey>"
      + "<field name=\"Person\" notNull=\"Y\" option=\"6\" type=\"number\"/>"
      + "<foreignKey constraint=\"Per_Per_FK\" deleteCascade=\"Y\" tableName=\"Person\"><fieldName>Person</fieldName></foreignKey>"
      + "<field name=\"Country\" notNull=\"Y\" option=\"2\" type=\"fixed-length text\"/>"
      + "<foreignKey constraint=\"Per_Cou_FK\" deleteCascade=\"N\" tableName=\"Country\"><fieldName>Country</fieldName></foreignKey>"
      + "<index name=\"Per_Per\"><fieldName>Person</fieldName></index>"
      + "<index name=\"Per_Cou\"><fieldName>Country</fieldName></index>"
      + "</table>"
      + "<sequence name=\"Person_S\"/><sequence name=\"Order_S\"/></database>";

  /**
   * The stub project reports this as the active template. draw sets it just before the mouse
   * events, so the schema creates that kind of element.
   */
  private Template active;
  /**
   * Written through the stub's selectElement. assertInvalid clears it before each check.
   */
  private Element selected;
  /**
   * The stub offers the ERD library first and then the basic one.
   */
  private final Project project = new Project() {
    public Iterable<SymbolLibrary> getLibraries() {
      return Arrays.<SymbolLibrary>asList(ERDLibrary.getInstance(), BasicLibrary.getInstance());
    }

    public Template getActiveTemplate() {
      return active;
    }

    public void setActiveTemplate(Template template) {
      active = template;
    }

    public void selectElement(Element element) {
      selected = element;
    }
  };

  private DefaultSchema schema;
  private StdTable person, order;
  private VirtualTable country;
  private LinkTable link;
  private StdConnection relation;

  /** Picks an ERD template (table, virtual, link, relation, link relation) and presses and releases the mouse. */
  private Element draw(int template, Point from, Point to) {
    // The templates are copied into a list so that an index can pick one; the order in the draw
    // description is the library's own order.
    List<Template> templates = new ArrayList<Template>();
    for (Template t : ERDLibrary.getInstance().getTemplates()) templates.add(t);
    active = templates.get(template);
    schema.dispatchEvent(new MouseEvent(schema, MouseEvent.MOUSE_PRESSED, 0, 0, from.x, from.y, 1, false, MouseEvent.BUTTON1));
    schema.dispatchEvent(new MouseEvent(schema, MouseEvent.MOUSE_RELEASED, 0, 0, to.x, to.y, 1, false, MouseEvent.BUTTON1));
    return schema.getActiveElement();
  }

  private Element join(int template, Element from, Element to) {
    // The points are the top-left corners of the two elements' components.
    return draw(template, from.getComponent().getLocation(), to.getComponent().getLocation());
  }

  private Element place(int template, int x, int y) {
    return draw(template, new Point(x, y), new Point(x, y));
  }

  /**
   * Builds a one-field TableFields. The type codes map to the export as EXPECTED shows: "v40"
   * gives variable-length text with option 40, "d" gives date, and "c2" fixed-length text with
   * option 2. Optional true becomes notNull="N".
   */
  private static TableFields fields(String name, String type, boolean optional) {
    return new TableFields(new String[] { name }, new String[] { type }, new boolean[] { optional });
  }

  /**
   * Rebuilds a fresh schema on every call, so each validator case starts from the full valid
   * diagram. Person sits at (10,10), Order at (300,10), Country at (10,300) and PersonCountry at
   * (300,300).
   */
  private DefaultSchema build() {
    schema = new DefaultSchema(project);
    person = (StdTable) place(0, 10, 10);
    person.setName("Person");
    person.setFields(fields("Name", "v40", false));
    order = (StdTable) place(0, 300, 10);
    order.setName("Order");
    order.setFields(fields("Created", "d", true));
    country = (VirtualTable) place(1, 10, 300);
    country.setName("Country");
    country.setIdType("c2");
    link = (LinkTable) place(2, 300, 300);
    link.setName("PersonCountry");
    // The relation from Order to Person gives Order a Person field, plus the foreign key
    // Ord_Per_FK and the index Ord_Per.
    relation = (StdConnection) join(3, order, person);
    ((AbstractConnection) join(4, link, person)).getPane().setCascade(Boolean.TRUE);
    join(4, link, country);
    return schema;
  }

  private static String xml(DefaultSchema schema) throws Exception {
    String xml = DocumentManager.extractDocument(GenericDatabaseBuilder.createDocument(schema), "GenericDatabase.dtd");
    // Cuts off everything before the database element and removes whitespace between tags, so the
    // text can be compared with the compact EXPECTED.
    return xml.substring(xml.indexOf("<database>")).replaceAll(">\\s+<", "><").trim();
  }

  @Test
  public void exportsTheDiagramAsGenericDatabaseXml() throws Exception {
    assertEquals(EXPECTED, xml(build()));
    // setFields replaces Order's fields, and an optional "b" field is exported as a nullable
    // boolean.
    order.setFields(fields("Active", "b", true));
    assertTrue(xml(schema).contains("<field name=\"Active\" notNull=\"N\" type=\"boolean\"/>"));
  }

  @Test
  public void lookupsSkipTextNodesAndEmptyElements() throws Exception {
    org.w3c.dom.Element database = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(
        "<database>\n  <!-- tables -->\n  <table name=\"A\">\n    <primaryKey>\n      <fieldName/>\n"
        + "      <fieldName>ID</fieldName>\n    </primaryKey>\n  </table>\n</database>"))).getDocumentElement();
    // The lookup skips the comment, the whitespace text nodes and the empty first fieldName
    // element.
    org.w3c.dom.Element key = DocumentUtils.getElement(DocumentUtils.getElement(database, "table", "name", "A"), "primaryKey");
    assertEquals("ID", DocumentUtils.getElement(key, "fieldName", "ID", true).getTextContent());
    // With no fieldName whose text is "Name", the lookup with false returns null.
    assertNull(DocumentUtils.getElement(key, "fieldName", "Name", false));
  }

  @Test(timeout = 10000)
  public void uniqueNamesGoOnPastNinetyNineClashes() {
    UniqueNameGenerator generator = new UniqueNameGenerator();
    Set<String> names = new HashSet<String>();
    for (int i = 0; i < 150; i++) {
      // The same inputs go in 150 times each, so every name after the first is a clash. The long
      // parts test shortening.
      names.add(generator.createIndexName(new String[] { "Person", "Country" }));
      names.add(generator.createPrimaryKeyName(new String[] { "Customer_Address_Line", "Postal_Code_Region_Zone" }));
    }
    // All 300 names are distinct, including across the index and primary key kinds, and none is
    // longer than 28 characters.
    assertEquals(300, names.size());
    for (String name : names) assertTrue(name, name.length() <= 28);
  }

  private void assertInvalid(Element culprit, String message) throws Exception {
    // Cleared first, so the check proves the builder itself selected the culprit.
    selected = null;
    try {
      GenericDatabaseBuilder.createDocument(schema);
      fail(message);
    } catch (ValidationException e) {
      assertEquals(message, e.getMessage());
      assertSame(culprit, selected);
    }
  }

  @Test
  public void validatorNamesTheMistakeAndSelectsItsElement() throws Exception {
    build();
    person.setName("");
    assertInvalid(person, Language.getText("schema.validate.empty-table-name"));

    build();
    // "person" clashes with "Person", so table names are compared without regard to case.
    order.setName("person");
    assertInvalid(order, Language.getText("schema.validate.already-exists-table", "person"));

    build();
    country.setName("order");
    assertInvalid(country, Language.getText("schema.validate.already-exists-table", "order"));

    build();
    // "x5" is not a known type code, and the message names it.
    order.setFields(fields("Created", "x5", true));
    assertInvalid(order, Language.getText("schema.validate.invalid-field-type", "x5"));

    // deleting a table leaves its relations dangling
    build();
    // Removing Person leaves the Order relation with no target, so the relation is reported.
    schema.removeElement(person);
    assertInvalid(relation, Language.getText("schema.validate.relation-not-connected"));

    // a second link table with one relation, the first keeping its two
    build();
    LinkTable other = (LinkTable) place(2, 600, 300);
    other.setName("Other");
    join(4, other, country);
    assertInvalid(other, Language.getText("schema.validate.LinkTable-must-connect-at-least-2-tables"));
  }
}
