// Stand-in for the Palio server's SQL script generator: full or differential scripts from Generic Database XML, in one vendor's dialect.
package pl.com.torn.jpalio.server;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import torn.omea.framework.errors.OmeaException;

class ScriptGenerator {
  private static final List<String> TYPES = Arrays.asList ("number", "variable-length text", "fixed-length text", "date",
    "boolean", "large text", "large binary", "variable-length binary");
  // vendor, JDBC subprotocol, its names of TYPES ('#' takes the option in parentheses)
  private static final String[][] DIALECTS = {
    {"Oracle", "oracle", "NUMBER#,VARCHAR2#,CHAR#,DATE,NUMBER(1),CLOB,BLOB,RAW#"},
    {"DB2", "db2", "DECIMAL#,VARCHAR#,CHAR#,TIMESTAMP,SMALLINT,CLOB,BLOB,VARCHAR# FOR BIT DATA"},
    {"PostgreSQL", "postgresql", "NUMERIC#,VARCHAR#,CHAR#,TIMESTAMP,BOOLEAN,TEXT,BYTEA,BYTEA"},
    {"MSSQL", "sqlserver", "NUMERIC#,NVARCHAR#,NCHAR#,DATETIME,BIT,NVARCHAR(MAX),VARBINARY(MAX),VARBINARY#"},
    {"HSQLDB", "hsqldb", "NUMERIC#,VARCHAR#,CHAR#,TIMESTAMP,BOOLEAN,CLOB,BLOB,VARBINARY#"}};
  // DB2 for a UTF-8 database: the graphic text types, whose lengths count characters, not bytes
  private static final String DB2_UTF8 = "DECIMAL#,VARGRAPHIC#,GRAPHIC#,TIMESTAMP,SMALLINT,DBCLOB,BLOB,VARCHAR# FOR BIT DATA";
  // the kinds of a schema's parts, in the order a script creates them
  private static final int TABLE = 0, COLUMN = 1, PRIMARY_KEY = 2, SEQUENCE = 3, INDEX = 4, FOREIGN_KEY = 5;

  private final String[] types;
  private final String tableSpace, indexSpace;
  private final int nameLength;
  private final boolean mssql;

  // params: Oracle {table space, index space}, each may be ""; DB2 {table length extended, utf8}, "true" or "false"
  // (names up to 128 characters instead of 18; the UTF-8 types); the others null.
  ScriptGenerator (String vendor, String[] params) throws OmeaException {
    String[] dialect = dialect (vendor, 0);
    String[] p = params != null ? params : new String[] {"", ""};
    boolean oracle = vendor.equals ("Oracle"), db2 = vendor.equals ("DB2");
    types = (db2 && Boolean.parseBoolean (p[1]) ? DB2_UTF8 : dialect[2]).split (",");
    tableSpace = oracle ? p[0].trim () : "";
    indexSpace = oracle ? p[1].trim () : "";
    nameLength = !db2 ? Integer.MAX_VALUE : Boolean.parseBoolean (p[0]) ? 128 : 18;
    mssql = vendor.equals ("MSSQL");
  }

  private static String[] dialect (String name, int column) throws OmeaException {
    for (String[] dialect : DIALECTS) {
      if (dialect[column].equals (name)) {
        return dialect;
      }
    }
    throw new OmeaException ("Unknown database " + name);
  }

  // The vendor of the database at a JDBC URL.
  static String vendorOf (String url) throws OmeaException {
    return dialect (url.split (":")[1], 1)[0];
  }

  // The script that turns schema from (null: none) into schema to.
  String generate (String from, String to) throws OmeaException, IOException {
    List<Map<String, String[]>> old = parts (from), now = parts (to);
    StringBuilder script = new StringBuilder ();
    changes (old, now, FOREIGN_KEY, 1, null, script);
    changes (old, now, INDEX, 1, now, script);
    changes (old, now, PRIMARY_KEY, 1, now, script);
    changes (old, now, COLUMN, 1, now, script);
    changes (old, now, TABLE, 1, null, script);
    changes (old, now, SEQUENCE, 1, null, script);
    for (int kind = TABLE; kind <= FOREIGN_KEY; kind++) {
      changes (now, old, kind, 0, kind == COLUMN ? old : null, script);
    }
    return script.toString ();
  }

  // Appends statement which (0 create, 1 drop) of each part of a kind that a has and b lacks, if its table is in tables (when given).
  private static void changes (List<Map<String, String[]>> a, List<Map<String, String[]>> b, int kind, int which,
      List<Map<String, String[]>> tables, StringBuilder script) {
    for (Map.Entry<String, String[]> part : a.get (kind).entrySet ()) {
      if (!b.get (kind).containsKey (part.getKey ()) && (tables == null || tables.get (TABLE).containsKey (part.getValue ()[2]))) {
        script.append (part.getValue ()[which]).append (";\n");
      }
    }
  }

  // The parts of a schema by kind: key (the create statement unless named) -> {create, drop, table}.
  // Virtual tables are left out, and so are foreign keys to them.
  private List<Map<String, String[]>> parts (String xml) throws OmeaException, IOException {
    List<Map<String, String[]>> parts = new ArrayList<Map<String, String[]>> ();
    for (int kind = TABLE; kind <= FOREIGN_KEY; kind++) {
      parts.add (new LinkedHashMap<String, String[]> ());
    }
    if (xml == null) {
      return parts;
    }
    Element database = parse (xml);
    List<String> real = new ArrayList<String> ();
    for (Element table : children (database, "table")) {
      if (!"Y".equals (table.getAttribute ("virtual"))) {
        real.add (table.getAttribute ("name"));
      }
    }
    for (Element table : children (database, "table")) {
      if (!real.contains (table.getAttribute ("name"))) {
        continue;
      }
      String t = name (table.getAttribute ("name")), alter = "ALTER TABLE " + t;
      StringBuilder create = new StringBuilder ("CREATE TABLE " + t + " (");
      for (Element field : children (table, "field")) {
        String f = name (field.getAttribute ("name"));
        String column = f + " " + type (field) + ("Y".equals (field.getAttribute ("notNull")) ? " NOT NULL" : "");
        create.append (create.toString ().endsWith ("(") ? "\n  " : ",\n  ").append (column);
        // keyed by its whole definition: a changed column is dropped and added again
        parts.get (COLUMN).put (t + "." + column, new String[] {alter + " ADD " + column, alter + " DROP COLUMN " + f, t});
      }
      create.append ("\n)").append (tableSpace.isEmpty () ? "" : " TABLESPACE " + tableSpace);
      parts.get (TABLE).put (t, new String[] {create.toString (), "DROP TABLE " + t, t});
      for (Element key : children (table, "primaryKey")) {
        if (!children (key, "fieldName").isEmpty ()) {
          String c = name (key.getAttribute ("constraint"));
          put (parts, PRIMARY_KEY, alter + " ADD CONSTRAINT " + c + " PRIMARY KEY " + fields (key), alter + " DROP CONSTRAINT " + c, t);
        }
      }
      for (Element key : children (table, "foreignKey")) {
        if (real.contains (key.getAttribute ("tableName"))) {
          String c = name (key.getAttribute ("constraint"));
          put (parts, FOREIGN_KEY, alter + " ADD CONSTRAINT " + c + " FOREIGN KEY " + fields (key) + " REFERENCES " + name (key.getAttribute ("tableName"))
            + ("Y".equals (key.getAttribute ("deleteCascade")) ? " ON DELETE CASCADE" : ""), alter + " DROP CONSTRAINT " + c, t);
        }
      }
      for (Element index : children (table, "index")) {
        String i = name (index.getAttribute ("name"));
        put (parts, INDEX, "CREATE INDEX " + i + " ON " + t + " " + fields (index) + (indexSpace.isEmpty () ? "" : " TABLESPACE " + indexSpace),
          "DROP INDEX " + i + (mssql ? " ON " + t : ""), t);
      }
    }
    for (Element sequence : children (database, "sequence")) {
      String s = name (sequence.getAttribute ("name"));
      put (parts, SEQUENCE, "CREATE SEQUENCE " + s + " START WITH 1", "DROP SEQUENCE " + s, s);
    }
    return parts;
  }

  private static void put (List<Map<String, String[]>> parts, int kind, String create, String drop, String table) {
    parts.get (kind).put (create, new String[] {create, drop, table});
  }

  // Names are quoted, kept as the schema writes them (some, like Order, are reserved words).
  private String name (String name) throws OmeaException {
    if (name.length () > nameLength) {
      throw new OmeaException ("The name " + name + " is longer than " + nameLength + " characters");
    }
    return "\"" + name + "\"";
  }

  private String fields (Element key) throws OmeaException {
    List<String> names = new ArrayList<String> ();
    for (Element field : children (key, "fieldName")) {
      names.add (name (field.getTextContent ().trim ()));
    }
    return "(" + String.join (", ", names) + ")";
  }

  private String type (Element field) throws OmeaException {
    int type = TYPES.indexOf (field.getAttribute ("type"));
    if (type < 0) {
      throw new OmeaException ("Unknown type " + field.getAttribute ("type"));
    }
    String option = field.getAttribute ("option");
    return types[type].replace ("#", option.isEmpty () ? "" : "(" + option + ")");
  }

  private static List<Element> children (Element parent, String tag) {
    List<Element> children = new ArrayList<Element> ();
    for (Node node = parent.getFirstChild (); node != null; node = node.getNextSibling ()) {
      if (node instanceof Element && node.getNodeName ().equals (tag)) {
        children.add ((Element) node);
      }
    }
    return children;
  }

  // Parses without loading the DTD the document names.
  private static Element parse (String xml) throws OmeaException, IOException {
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance ();
      factory.setFeature ("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      return factory.newDocumentBuilder ().parse (new InputSource (new StringReader (xml))).getDocumentElement ();
    } catch (ParserConfigurationException | SAXException e) {
      throw new OmeaException ("Not a Generic Database schema: " + e.getMessage ());
    }
  }
}
