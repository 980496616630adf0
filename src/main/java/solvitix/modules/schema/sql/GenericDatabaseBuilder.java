/*
 * Builds an XML DOM description of a relational database from an ERD schema. createDocument sorts
 * the schema's elements by kind and passes them to DatabaseValidator, so later steps can assume
 * unique names, docked anchors and valid type codes. It writes one "table" element per standard,
 * virtual and link table. Each connection then becomes a field and a foreign key on the table it
 * starts from, plus a primary key column for link connections. This order matters because
 * connections look tables up by name and copy the referenced key's type. A final pass names keys
 * and indexes through one UniqueNameGenerator and adds sequences.
 */
package solvitix.modules.schema.sql;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import solvitix.modules.schema.io.DocumentManager;
import solvitix.modules.schema.io.DocumentUtils;
import solvitix.modules.schema.lib.erd.AbstractTable;
import solvitix.modules.schema.lib.erd.ERDConstants;
import solvitix.modules.schema.lib.erd.ERDLibrary;
import solvitix.modules.schema.lib.erd.LinkConnection;
import solvitix.modules.schema.lib.erd.LinkTable;
import solvitix.modules.schema.lib.erd.StdConnection;
import solvitix.modules.schema.lib.erd.StdTable;
import solvitix.modules.schema.lib.erd.VirtualTable;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import torn.schema.Element;
import torn.schema.Properties;
import torn.schema.Schema;
import torn.schema.SchemaException;
import torn.schema.anchor.Anchorable;
import torn.util.ValidationException;

public class GenericDatabaseBuilder implements ERDConstants
{
	public static Document createDocument(Schema schema)
		throws SchemaException, ParserConfigurationException,
			ValidationException
	{
		List<StdTable> stdTables = new ArrayList<StdTable>(25);
		List<VirtualTable> virtualTables = new ArrayList<VirtualTable>(25);
		List<StdConnection> stdConnections = new ArrayList<StdConnection>(50);
		List<LinkTable> linkTables = new ArrayList<LinkTable>(5);
		List<LinkConnection> linkConnections = new ArrayList<LinkConnection>(
				10);

		// Elements of any other kind go into no list and produce nothing in the document.
		for (Element e : schema.getElements())
		{
			if (e instanceof StdTable)
			{
				stdTables.add((StdTable) e);
			}
			else if (e instanceof VirtualTable)
			{
				virtualTables.add((VirtualTable) e);
			}
			else if (e instanceof StdConnection)
			{
				stdConnections.add((StdConnection) e);
			}
			else if (e instanceof LinkTable)
			{
				linkTables.add((LinkTable) e);
			}
			else if (e instanceof LinkConnection)
			{
				linkConnections.add((LinkConnection) e);
			}
		}

		// validate it first
		DatabaseValidator.validate(schema, stdTables, virtualTables,
				stdConnections, linkTables, linkConnections);

		Document document;
		org.w3c.dom.Element database;

		document = DocumentManager.createDocument();
		database = document.createElement("database");
		document.appendChild(database);

		// Each standard table gets its key field first, marked not null, and then its ordinary
		// fields.
		for (StdTable stdTable : stdTables)
		{
			org.w3c.dom.Element table, field, primaryKey;

			table = (org.w3c.dom.Element) database.appendChild(document
					.createElement("table"));
			table.setAttribute("name", (String) stdTable.getProperties()
					.getValue("name"));
			table.setAttribute("virtual", "N");

			primaryKey = (org.w3c.dom.Element) table.appendChild(document
					.createElement("primaryKey"));

			field = (org.w3c.dom.Element) table.appendChild(document
					.createElement("field"));
			field.setAttribute("name", (String) stdTable.getProperties()
					.getValue("idName"));
			putSQLType((String) stdTable.getProperties().getValue("idType"),
					field);
			field.setAttribute("notNull", "Y");
			// primaryKey refers to the key column by name through a fieldName child rather than by
			// nesting the field itself.
			primaryKey
					.appendChild(document.createElement("fieldName")).appendChild(
							document.createTextNode(field
									.getAttribute("name")));

			copyFieldsFromSchemaToDOM(stdTable.getProperties(), table, document);
		}

		for (VirtualTable virtualTable : virtualTables)
		{
			org.w3c.dom.Element table, field, primaryKey;

			table = (org.w3c.dom.Element) database.appendChild(document
					.createElement("table"));
			table.setAttribute("name", (String) virtualTable.getProperties()
					.getValue("name"));
			// Virtual tables are written with their key only; the "Y" flag later excludes them
			// from constraint, index and sequence naming, though foreign keys can still reference
			// them.
			table.setAttribute("virtual", "Y");

			primaryKey = (org.w3c.dom.Element) table.appendChild(document
					.createElement("primaryKey"));
			field = (org.w3c.dom.Element) table.appendChild(document
					.createElement("field"));
			field.setAttribute("name", (String) virtualTable.getProperties()
					.getValue("idName"));
			putSQLType((String) virtualTable.getProperties().getValue("idType"),
					field);
			field.setAttribute("notNull", "Y");
			primaryKey
					.appendChild(document.createElement("fieldName")).appendChild(
							document.createTextNode(field
									.getAttribute("name")));

		}

		for (LinkTable linkTable : linkTables)
		{
			Properties tableProperties = linkTable.getProperties();
			org.w3c.dom.Element table;

			table = (org.w3c.dom.Element) database.appendChild(document
					.createElement("table"));
			table.setAttribute("name", (String) tableProperties
					.getValue("name"));
			table.setAttribute("virtual", "N");
			// A link table starts with an empty primaryKey, and each link connection starting at
			// it appends its column there, giving a composite key.
			table.appendChild(document.createElement("primaryKey"));

			copyFieldsFromSchemaToDOM(tableProperties, table, document);
		}

		for (StdConnection stdConnection : stdConnections)
		{
			Anchorable s, d, x;
			s = (Anchorable) stdConnection.getProperties().getValue(
					"firstAnchor");
			d = (Anchorable) stdConnection.getProperties().getValue(
					"secondAnchor");
			// The validator guarantees one triple and one line arrow, so after this swap s is the
			// triple-arrow end, whose table receives the new column, and d's table is the one
			// referenced.
			if (!s.getProperties().getValue("arrow").equals(
					ERDLibrary.getInstance().tripleArrow))
			{
				x = s;
				s = d;
				d = x;
			}

			Properties paneProperties;
			paneProperties = ((Element) stdConnection.getProperties().getValue(
					"pane")).getProperties();

			org.w3c.dom.Element sourceTable, destTable, field, foreignKey, foreignKeyField;
			String sourceTableName, destTableName;
			sourceTableName = (String) s.getDock().getOwner().getProperties()
					.getValue("name");
			destTableName = (String) d.getDock().getOwner().getProperties()
					.getValue("name");
			// Every table element was appended above, so both names are looked up among the tables
			// already written.
			sourceTable = DocumentUtils.getElement(database, "table", "name",
					sourceTableName);
			destTable = DocumentUtils.getElement(database, "table", "name",
					destTableName);

			field = (org.w3c.dom.Element) sourceTable.appendChild(document
					.createElement("field"));
			field.setAttribute("name", (String) paneProperties
					.getValue("name"));

			// type cloning
			foreignKeyField = getPrimaryKeyField(destTable);
			field.setAttribute("type", foreignKeyField.getAttribute("type"));
			field.setAttribute("option", foreignKeyField
					.getAttribute("option"));
			// Only Boolean.TRUE gives "Y"; null or any other value gives "N", and the same holds
			// for cascade below.
			field.setAttribute("notNull", Boolean.TRUE.equals(stdConnection
					.getProperties().getValue("notNull")) ? "Y" : "N");

			foreignKey = (org.w3c.dom.Element) sourceTable.appendChild(document
					.createElement("foreignKey"));
			foreignKey.setAttribute("tableName", destTableName);
			foreignKey.setAttribute("deleteCascade", Boolean.TRUE
					.equals(paneProperties.getValue("cascade")) ? "Y" : "N");
			foreignKey
					.appendChild(document.createElement("fieldName")).appendChild(
							document.createTextNode(field
									.getAttribute("name")));
		}

		// The validator puts the first anchor on the link table and the second on a standard or
		// virtual table, so no swap is needed here.
		for (LinkConnection linkConnection : linkConnections)
		{
			Anchorable s, d;
			s = (Anchorable) linkConnection.getProperties().getValue(
					"firstAnchor");
			d = (Anchorable) linkConnection.getProperties().getValue(
					"secondAnchor");

			Properties paneProperties = ((Element) linkConnection
					.getProperties().getValue("pane")).getProperties();

			org.w3c.dom.Element sourceTable, destTable, field, foreignKey;
			org.w3c.dom.Element foreignKeyField;
			String sourceTableName, destTableName;
			sourceTableName = (String) s.getDock().getOwner().getProperties()
					.getValue("name");
			destTableName = (String) d.getDock().getOwner().getProperties()
					.getValue("name");
			sourceTable = DocumentUtils.getElement(database, "table", "name",
					sourceTableName);
			destTable = DocumentUtils.getElement(database, "table", "name",
					destTableName);

			field = (org.w3c.dom.Element) sourceTable.appendChild(document
					.createElement("field"));
			field.setAttribute("name", (String) paneProperties
					.getValue("name"));

			// type cloning
			foreignKeyField = getPrimaryKeyField(destTable);
			field.setAttribute("type", foreignKeyField.getAttribute("type"));
			field.setAttribute("option", foreignKeyField
					.getAttribute("option"));
			// Link columns are always not null because each also joins the link table's primary
			// key below.
			field.setAttribute("notNull", "Y");

			DocumentUtils.getElement(sourceTable, "primaryKey").appendChild(
					document
							.createElement("fieldName")).appendChild(
							document.createTextNode(field
									.getAttribute("name")));

			foreignKey = (org.w3c.dom.Element) sourceTable.appendChild(document
					.createElement("foreignKey"));
			foreignKey.setAttribute("tableName", destTableName);
			foreignKey.setAttribute("deleteCascade", Boolean.TRUE
					.equals(paneProperties.getValue("cascade")) ? "Y" : "N");
			foreignKey
					.appendChild(document.createElement("fieldName")).appendChild(
							document.createTextNode(field
									.getAttribute("name")));
		}

		// Generate all names of constraints, indexes and sequences
		UniqueNameGenerator generator;
		NodeList allTables, primaryKeyFields, foreignKeys;
		org.w3c.dom.Element table, primaryKey, index, foreignKey, sequence;
		String foreignKeyFieldName;
		String[] keysToUniqueNameGenerator, keysToForeignKeyConstraintsAndIndexGeneration;
		int tableIndex, tableCount, primaryKeyFieldIndex, primaryKeyFieldCount, foreignKeyIndex, foreignKeyCount;

		generator = new UniqueNameGenerator();
		keysToForeignKeyConstraintsAndIndexGeneration = new String[2];
		allTables = database.getElementsByTagName("table");
		tableCount = allTables.getLength();
		for (tableIndex = 0; tableIndex < tableCount; tableIndex++)
		{
			table = (org.w3c.dom.Element) allTables.item(tableIndex);
			// Virtual tables get no constraint, index or sequence.
			if (!"Y".equals(table.getAttribute("virtual")))
			{
				primaryKey = DocumentUtils.getElement(table, "primaryKey");
				primaryKeyFields = primaryKey.getChildNodes();
				// The key list is the table name followed by its key field names; a link table
				// "order_items" joined by "order_id" and "item_id" gives ["order_items",
				// "order_id", "item_id"].
				keysToUniqueNameGenerator = new String[1 + primaryKeyFields
						.getLength()];
				keysToUniqueNameGenerator[0] = table.getAttribute("name");
				primaryKeyFieldCount = primaryKeyFields.getLength();
				for (primaryKeyFieldIndex = 0; primaryKeyFieldIndex < primaryKeyFieldCount; primaryKeyFieldIndex++)
				{
					// Each primaryKey child is a fieldName element whose first child is its text
					// node.
					keysToUniqueNameGenerator[primaryKeyFieldIndex + 1] = primaryKeyFields
							.item(primaryKeyFieldIndex).getFirstChild()
							.getNodeValue();
				}
				primaryKey.setAttribute("constraint", generator
						.createPrimaryKeyName(keysToUniqueNameGenerator));

				foreignKeys = table.getElementsByTagName("foreignKey");
				foreignKeyCount = foreignKeys.getLength();
				for (foreignKeyIndex = 0; foreignKeyIndex < foreignKeyCount; foreignKeyIndex++)
				{
					foreignKey = (org.w3c.dom.Element) foreignKeys
							.item(foreignKeyIndex);
					// A foreignKey's first child is its fieldName element, whose text is the local
					// column name.
					foreignKeyFieldName = foreignKey.getFirstChild()
							.getFirstChild().getNodeValue();
					keysToForeignKeyConstraintsAndIndexGeneration[0] = table
							.getAttribute("name");
					keysToForeignKeyConstraintsAndIndexGeneration[1] = foreignKeyFieldName;
					foreignKey.setAttribute("constraint", generator
							.createForeignKeyName(keysToForeignKeyConstraintsAndIndexGeneration));
					// Create also index for the field which references another
					// field
					index = (org.w3c.dom.Element) table.appendChild(document
							.createElement("index"));
					// The index and the foreign key constraint are named from the same table and
					// column pair.
					index.setAttribute("name", generator.createIndexName(keysToForeignKeyConstraintsAndIndexGeneration));
					index
							.appendChild(
									document
											.createElement("fieldName"))
							.appendChild(
									document
											.createTextNode(foreignKeyFieldName));
				}

				// Only single-column keys get a sequence, named by appending "_S", so "orders"
				// gets "orders_S"; link tables have at least two key columns after validation and
				// get none.
				if (primaryKeyFields.getLength() == 1)
				{
					sequence = (org.w3c.dom.Element) database.appendChild(document
							.createElement("sequence"));
					sequence.setAttribute("name", table
							.getAttribute("name") + "_S");
				}
			}
		}

		return document;
	}

	/**
	 * Writes one field per entry of the table's parallel field arrays; an optional field gets
	 * notNull "N" and a required one "Y".
	 */
	private static void copyFieldsFromSchemaToDOM(Properties tableProperties,
			org.w3c.dom.Element tableDOM, Document document)
			throws SchemaException
	{
		org.w3c.dom.Element field;
		AbstractTable.TableFields fields;

		fields = (AbstractTable.TableFields) tableProperties
				.getValue("fields");
		for (int j = 0; j < fields.optionals.length; j++)
		{
			field = (org.w3c.dom.Element) tableDOM.appendChild(document
					.createElement("field"));
			field.setAttribute("name", fields.names[j]);
			putSQLType(fields.types[j], field);
			field.setAttribute("notNull", fields.optionals[j] ? "N" : "Y");
		}
	}

	/**
	 * Reads only the first fieldName under the table's primaryKey and returns the field element
	 * with that name; other key columns of a composite key are not consulted.
	 */
	private static org.w3c.dom.Element getPrimaryKeyField(org.w3c.dom.Element table)
	{
		return DocumentUtils.getElement(table, "field",
				"name", DocumentUtils.getElement(DocumentUtils.getElement(table, "primaryKey"), "fieldName").getFirstChild()
						.getNodeValue());
	}

	/**
	 * Puts the generic SQL type (and its option, if any) into DOM element.
	 */
	private static void putSQLType(String in, org.w3c.dom.Element field)
	{
		// Null or empty input is rejected with an IllegalArgumentException.
		if (in == null || in.length() == 0)
		{
			throw new IllegalArgumentException(in);
		}
		String type, option;
		// Whole-word codes are matched before the switch, since "blob" would otherwise read as
		// boolean and "clob" as fixed text with option "lob".
		if (in.equals("blob"))
		{
			field.setAttribute("type", "large binary");
			return;
		}
		if (in.equals("clob"))
		{
			field.setAttribute("type", "large text");
			return;
		}
		option = null;
		// The first letter picks the generic type and any rest becomes the option: "v255" gives
		// variable-length text with option 255, and "n" gives number with no option.
		switch (in.charAt(0))
		{
			case 'c':
				type = "fixed-length text";
				option = (in.length() > 1 ? in.substring(1) : null);
				break;
			case 'v':
				type = "variable-length text";
				option = (in.length() > 1 ? in.substring(1) : null);
				break;
			case 'n':
				type = "number";
				option = (in.length() > 1 ? in.substring(1) : null);
				break;
			case 'r':
				type = "variable-length binary";
				option = (in.length() > 1 ? in.substring(1) : null);
				// A raw code must carry its size, so "r" alone throws while "r16" gets option 16.
				if (option == null)
					throw new IllegalArgumentException(
							"Option required for raw type (variable-length binary)");
				break;
			// Boolean and date codes take no option, and any characters after the letter are
			// ignored.
			case 'b':
				type = "boolean";
				break;
			case 'd':
			case 't':
				type = "date";
				break;
			default:
				throw new IllegalArgumentException(
						"There is not generic type for symbol: " + in);
		}
		field.setAttribute("type", type);
		if (option != null)
		{
			field.setAttribute("option", option);
		}
	}
}
