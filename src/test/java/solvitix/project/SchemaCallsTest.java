package solvitix.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;

import solvitix.modules.schema.sql.DatabaseSchemaTest;

import pl.com.torn.jpalio.portal.schema.DatabaseSchemaFile;
import pl.com.torn.jpalio.server.PalioServer;

import torn.omea.framework.errors.OmeaException;

public class SchemaCallsTest {
  // the Generic Database XML of DatabaseSchemaTest's diagram
  private static final String SCHEMA = DatabaseSchemaTest.EXPECTED;

  private static final String FULL = "CREATE TABLE \"Person\" (\n"
      + "  \"ID\" NUMERIC(6) NOT NULL,\n  \"Name\" VARCHAR(40) NOT NULL\n);\n"
      + "CREATE TABLE \"Order\" (\n"
      + "  \"ID\" NUMERIC(6) NOT NULL,\n  \"Created\" TIMESTAMP,\n  \"Person\" NUMERIC(6) NOT NULL\n);\n"
      + "CREATE TABLE \"PersonCountry\" (\n"
      + "  \"Person\" NUMERIC(6) NOT NULL,\n  \"Country\" CHAR(2) NOT NULL\n);\n"
      + "ALTER TABLE \"Person\" ADD CONSTRAINT \"Per_Id_PK\" PRIMARY KEY (\"ID\");\n"
      + "ALTER TABLE \"Order\" ADD CONSTRAINT \"Ord_Id_PK\" PRIMARY KEY (\"ID\");\n"
      + "ALTER TABLE \"PersonCountry\" ADD CONSTRAINT \"Per_Per_Cou_PK\" PRIMARY KEY (\"Person\", \"Country\");\n"
      + "CREATE SEQUENCE \"Person_S\" START WITH 1;\n"
      + "CREATE SEQUENCE \"Order_S\" START WITH 1;\n"
      + "CREATE INDEX \"Ord_Per\" ON \"Order\" (\"Person\");\n"
      + "CREATE INDEX \"Per_Per\" ON \"PersonCountry\" (\"Person\");\n"
      + "CREATE INDEX \"Per_Cou\" ON \"PersonCountry\" (\"Country\");\n"
      + "ALTER TABLE \"Order\" ADD CONSTRAINT \"Ord_Per_FK\" FOREIGN KEY (\"Person\") REFERENCES \"Person\";\n"
      + "ALTER TABLE \"PersonCountry\" ADD CONSTRAINT \"Per_Per_FK\" FOREIGN KEY (\"Person\") REFERENCES \"Person\" ON DELETE CASCADE;\n";

  // the schema with a column Email in Person and a table Item
  private static final String GROWN = SCHEMA.replace ("type=\"variable-length text\"/>",
      "type=\"variable-length text\"/><field name=\"Email\" notNull=\"N\" option=\"80\" type=\"variable-length text\"/>")
      .replace ("<sequence", "<table name=\"Item\" virtual=\"N\"><primaryKey constraint=\"Ite_Id_PK\"><fieldName>ID</fieldName></primaryKey>"
      + "<field name=\"ID\" notNull=\"Y\" option=\"6\" type=\"number\"/></table><sequence name=\"Item_S\"/><sequence");

  private Session session;

  @Before
  public void logon () throws Exception {
    Properties settings = new Properties ();
    settings.load (Session.class.getResourceAsStream ("/solvitix/servers.properties"));
    session = new Session (new PalioServer ("demo", settings), "guest", "guest");
    session.logon ();
  }

  @Test
  public void storesListsReplacesAndFetchesSchemaFiles () throws Exception {
    DatabaseSchemaFile first = session.schemaStore ("shop", "1.0", "first");
    DatabaseSchemaFile second = session.schemaStore ("shop", "1.1", "second");
    DatabaseSchemaFile replaced = session.schemaStore ("shop", "1.0", "replaced");
    assertNotEquals (first.getId (), second.getId ());
    assertEquals (first.getId (), replaced.getId ());
    assertNotEquals (first.getCreateTime (), replaced.getCreateTime ());

    Collection<DatabaseSchemaFile> files = session.schemaGet ();
    assertEquals (Arrays.asList (replaced, second), new ArrayList<DatabaseSchemaFile> (files));
    files.clear ();
    assertEquals (2, session.schemaGet ().size ());
    assertEquals ("replaced", session.schemaFetch (first));
    assertEquals ("second", session.schemaFetch (second));

    try {
      session.schemaFetch (new DatabaseSchemaFile (99L, "shop", "9", null));
      fail ("fetched a file never stored");
    } catch (OmeaException e) {
      assertEquals ("No schema file 99", e.getMessage ());
    }
    session.logoff ();
    try {
      session.schemaGet ();
      fail ("listed after logoff");
    } catch (OmeaException e) {
      assertEquals ("The session has ended", e.getMessage ());
    }
  }

  @Test
  public void generatesAndExecutesScriptsForTheConnector () throws Exception {
    assertTrue (session.getConnectors ().containsKey ("palio"));
    String full = session.schemaGenerateConnector (null, SCHEMA, "palio");
    assertEquals (FULL, full);
    assertEquals ("", session.schemaGenerateConnector (SCHEMA, SCHEMA, "palio"));

    String grown = session.schemaGenerateConnector (SCHEMA, GROWN, "palio");
    assertEquals ("CREATE TABLE \"Item\" (\n  \"ID\" NUMERIC(6) NOT NULL\n);\n"
        + "ALTER TABLE \"Person\" ADD \"Email\" VARCHAR(80);\n"
        + "ALTER TABLE \"Item\" ADD CONSTRAINT \"Ite_Id_PK\" PRIMARY KEY (\"ID\");\n"
        + "CREATE SEQUENCE \"Item_S\" START WITH 1;\n", grown);
    String shrunk = session.schemaGenerateConnector (GROWN, SCHEMA, "palio");
    assertEquals ("ALTER TABLE \"Person\" DROP COLUMN \"Email\";\nDROP TABLE \"Item\";\nDROP SEQUENCE \"Item_S\";\n", shrunk);
    // dropping a table drops its keys and indexes first
    String dropped = session.schemaGenerateConnector (SCHEMA, SCHEMA.replaceAll ("<table name=\"Order\".*?</table>|<sequence name=\"Order_S\"/>", ""), "palio");
    assertEquals ("ALTER TABLE \"Order\" DROP CONSTRAINT \"Ord_Per_FK\";\nDROP TABLE \"Order\";\nDROP SEQUENCE \"Order_S\";\n", dropped);

    session.schemaExecute (full, "palio");
    session.schemaExecute (grown, "palio");
    session.schemaExecute (shrunk, "palio");
    try {
      session.schemaExecute (full, "palio");
      fail ("created the tables twice");
    } catch (OmeaException e) {
      assertTrue (e.getMessage (), e.getMessage ().startsWith ("object name already exists: Person"));
    }
    session.schemaExecute (dropped, "palio");
  }

  @Test
  public void generatesScriptsInTheVendorsDialects () throws Exception {
    String oracle = session.schemaGenerateCustom (null, SCHEMA, "Oracle", new String[] {"DATA", ""});
    assertTrue (oracle, oracle.contains ("\"ID\" NUMBER(6) NOT NULL,\n  \"Created\" DATE,\n  \"Person\" NUMBER(6) NOT NULL\n) TABLESPACE DATA;\n"));
    assertTrue (oracle, oracle.contains ("\"Name\" VARCHAR2(40)") && oracle.contains ("ON \"Order\" (\"Person\");\n"));
    oracle = session.schemaGenerateCustom (null, SCHEMA, "Oracle", new String[] {"", "INDX"});
    assertTrue (oracle, oracle.contains ("NOT NULL\n);\n") && oracle.contains ("ON \"Order\" (\"Person\") TABLESPACE INDX;\n"));

    String db2 = session.schemaGenerateCustom (null, SCHEMA, "DB2", new String[] {"false", "true"});
    assertTrue (db2, db2.contains ("\"Name\" VARGRAPHIC(40) NOT NULL") && db2.contains ("\"Country\" GRAPHIC(2)") && db2.contains ("DECIMAL(6)"));
    String longName = SCHEMA.replace ("PersonCountry", "PersonCountryRelation");
    assertTrue (session.schemaGenerateCustom (null, longName, "DB2", new String[] {"true", "false"}).contains ("\"Name\" VARCHAR(40)"));
    try {
      session.schemaGenerateCustom (null, longName, "DB2", new String[] {"false", "false"});
      fail ("a DB2 name over 18 characters");
    } catch (OmeaException e) {
      assertEquals ("The name PersonCountryRelation is longer than 18 characters", e.getMessage ());
    }
  }
}
