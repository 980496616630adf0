/*
 * Checks an entity-relationship schema before it is turned into a database description, stopping
 * at the first broken rule by selecting the offending element in the schema's project and throwing
 * a ValidationException. The public method takes the elements already sorted by kind and runs two
 * layers. The first covers table names, relation names and where each relation's two anchors are
 * docked. The second covers primary keys, field names, SQL type codes and relation columns per
 * table. One name set is reused: first it holds every table name, then it is cleared per table to
 * hold the columns that table will get.
 */
package solvitix.modules.schema.sql;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import solvitix.modules.schema.lib.erd.AbstractTable;
import solvitix.modules.schema.lib.erd.ConnectionPane;
import solvitix.modules.schema.lib.erd.ERDConstants;
import solvitix.modules.schema.lib.erd.ERDLibrary;
import solvitix.modules.schema.lib.erd.LinkConnection;
import solvitix.modules.schema.lib.erd.LinkTable;
import solvitix.modules.schema.lib.erd.StdConnection;
import solvitix.modules.schema.lib.erd.StdTable;
import solvitix.modules.schema.lib.erd.VirtualTable;
import solvitix.util.Language;

import torn.schema.Element;
import torn.schema.Properties;
import torn.schema.Schema;
import torn.schema.SchemaException;
import torn.schema.anchor.AnchorTarget;
import torn.schema.anchor.Anchorable;
import torn.schema.util.SchemaConstants;
import torn.util.ValidationException;

public class DatabaseValidator implements SchemaConstants, ERDConstants
{
	/**
	 * The element is selected before throwing. The method always throws, but its return type lets
	 * callers write "throw throwException(...)" where the compiler must see that control stops.
	 */
	private static ValidationException throwException(Schema schema, Element handle, String message)
		throws ValidationException
	{
		schema.getProject().selectElement(handle);
		throw new ValidationException(message);
	}

	public static void validate(Schema schema, List<StdTable> stdTables,
			List<VirtualTable> virtualTables,
			List<StdConnection> stdRelations, List<LinkTable> linkTables,
			List<LinkConnection> linkRelations)
			throws ValidationException, SchemaException
		{
		String name;

		Set<String> names = new TreeSet<String>();
		Properties fromProps;
		ConnectionPane pane;
		Anchorable fromAnchor;
		AnchorTarget anchorTo;

		/* Layer 1 : Empty and duplicates checks */
		for (StdTable stdTable : stdTables)
		{
			// Standard, virtual and link tables share one namespace compared in lower case, so
			// "Orders" and "orders" collide even across kinds; length() is called on the name, so
			// it must be a non-null string.
			name = (String) stdTable.getProperties().getValue("name");
			if (name.length() == 0)
			{
				throwException(schema, stdTable, Language.getText("schema.validate.empty-table-name"));
			}
			if (!names.add(name.toLowerCase()))
			{
				throwException(schema, stdTable, Language.getText("schema.validate.already-exists-table",name));
			}
		}
		for (VirtualTable virtualTable : virtualTables)
		{
			name = (String) virtualTable.getProperties().getValue("name");
			if (name.length() == 0)
			{
				throwException(schema, virtualTable, Language.getText("schema.validate.empty-table-name"));
			}
			if (!names.add(name.toLowerCase()))
			{
				throwException(schema, virtualTable, Language.getText("schema.validate.already-exists-table",name));
			}
		}
		for (LinkTable linkTable : linkTables)
		{
			name = (String) linkTable.getProperties().getValue("name");
			if (name.length() == 0)
			{
				throwException(schema, linkTable, Language.getText("schema.validate.empty-table-name"));
			}
			if (!names.add(name.toLowerCase()))
			{
				throwException(schema, linkTable, Language.getText("schema.validate.already-exists-table",name));
			}
		}

		for (StdConnection stdRelation : stdRelations)
		{
			fromProps = stdRelation.getProperties();
			pane = (ConnectionPane) fromProps.getValue("pane");
			// Relation names come from the connection's pane, and a missing pane counts as an
			// empty name.
			name = (pane == null ? "" : (String) pane.getProperties()
					.getValue("name"));
			if (name.length() == 0)
			{
				throwException(schema, stdRelation, Language.getText("schema.validate.empty-relation-name"));
			}
			fromAnchor = (Anchorable) fromProps.getValue("firstAnchor");
			// The null and docked tests must come first because the next check dereferences the
			// dock's owner.
			if (fromAnchor == null || fromAnchor.getDock() == null)
			{
				throwException(schema, stdRelation, Language.getText("schema.validate.relation-not-connected"));
			}
			// A standard relation's first anchor must sit on a standard table, while its second
			// may sit on a standard or a virtual table; link relations below differ only in
			// needing a link table at the first end.
			if (!(fromAnchor.getDock().getOwner() instanceof StdTable))
			{
				throwException(schema, stdRelation,
						Language.getText("schema.validate.relation-must-be-connected-to-stdTable"));
			}
			fromAnchor = (Anchorable) fromProps.getValue("secondAnchor");
			if (fromAnchor == null || fromAnchor.getDock() == null)
			{
				throwException(schema, stdRelation, Language.getText("schema.validate.relation-not-connected"));
			}
			anchorTo = (fromAnchor.getDock().getOwner());
			if (!((anchorTo instanceof StdTable) || (anchorTo instanceof VirtualTable)))
			{
				throwException(schema, stdRelation,
						Language.getText("schema.validate.relation-must-target-stdTable-or-virtualTable"));
			}
		}
		for (LinkConnection linkRelation : linkRelations)
		{
			fromProps = linkRelation.getProperties();
			pane = (ConnectionPane) fromProps.getValue("pane");
			name = (pane == null ? "" : (String) pane.getProperties()
					.getValue("name"));
			if (name.length() == 0)
			{
				throwException(schema, linkRelation, Language.getText("schema.validate.empty-relation-name"));
			}
			fromAnchor = (Anchorable) fromProps.getValue("firstAnchor");
			if (fromAnchor == null || fromAnchor.getDock() == null)
			{
				throwException(schema, linkRelation, Language.getText("schema.validate.relation-not-connected"));
			}
			if (!(fromAnchor.getDock().getOwner() instanceof LinkTable))
			{
				throwException(schema, linkRelation,
						Language.getText("schema.validate.relation-must-be-connected-to-linkTable"));
			}
			fromAnchor = (Anchorable) fromProps.getValue("secondAnchor");
			if (fromAnchor == null || fromAnchor.getDock() == null)
			{
				throwException(schema, linkRelation, Language.getText("schema.validate.relation-not-connected"));
			}
			anchorTo = (fromAnchor.getDock().getOwner());
			if (!((anchorTo instanceof StdTable) || (anchorTo instanceof VirtualTable)))
			{
				throwException(schema, linkRelation,
						Language.getText("schema.validate.relation-must-target-stdTable-or-virtualTable"));
			}
		}

		/* Layer 2 : Empty and sql-type checks */
		for (VirtualTable virtualTable : virtualTables)
		{
			// Virtual tables are checked only for their key name and key type; no field list is
			// read for them.
			fromProps = virtualTable.getProperties();
			// Primary key field name must be full.
			name = (String) fromProps.getValue("idName");
			if (name.length() == 0)
			{
				throwException(schema, virtualTable, Language.getText("schema.validate.empty-primary-key-name"));
			}
			// Primary key type validation.
			name = (String) fromProps.getValue("idType");
			if (!validSQLType(name))
			{
				throwException(schema, virtualTable, Language.getText("schema.validate.invalid-primary-key-type",name));
			}
		}
		for (StdTable stdTable : stdTables)
		{
			names.clear(); // initial value is just primary key name.
			name = (String) stdTable.getProperties().getValue("idName");
			if (name.length() == 0)
			{
				throwException(schema, stdTable, Language.getText("schema.validate.empty-primary-key-name"));
			}
			// The key name is seeded first, so a field or relation column with the same name in
			// any case is reported as a duplicate.
			names.add(name.toLowerCase());
			name = (String) stdTable.getProperties().getValue("idType");
			if (!validSQLType(name))
			{
				throwException(schema, stdTable, Language.getText("schema.validate.invalid-primary-key-type",name));
			}
			AbstractTable.TableFields fields = 
				(AbstractTable.TableFields) stdTable
					.getProperties().getValue("fields");
			// names, types and optionals are parallel arrays, and the loop length is taken from
			// optionals.
			for (int i = 0, k = fields.optionals.length; i < k; i++)
			{
				if (fields.names[i].length() == 0)
				{
					throwException(schema,stdTable, Language.getText("schema.validate.empty-field-name"));
				}
				if (!names.add(fields.names[i].toLowerCase()))
				{
					throwException(schema, stdTable,Language.getText("schema.validate.already-exists-field",fields.names[i]));
				}
				if (!validSQLType(fields.types[i]))
				{
					throwException(schema, stdTable,Language.getText("schema.validate.invalid-field-type",fields.types[i]));
				}
			}
			// Every standard relation is scanned once per standard table to collect the columns
			// that relation adds to this table.
			for (int j = 0, cnt = stdRelations.size(); j < cnt; j++)
			{
				StdConnection stdRelation = stdRelations.get(j);
				fromAnchor = (Anchorable) stdRelation.getProperties().getValue("firstAnchor");
				boolean direct;
				Object arrow = fromAnchor.getProperties().getValue("arrow");
				// Arrows are compared by identity with the library's shared instances: a triple
				// arrow on the first anchor marks the relation as direct, a line arrow as
				// reversed, and anything else is rejected.
				if (arrow == ERDLibrary.getInstance().tripleArrow)
				{
					direct = true;
				}
				else if (arrow == ERDLibrary.getInstance().lineArrow)
				{
					direct = false;
				}
				else
				{
					// Written as a throw so the compiler treats direct as assigned on every path
					// that continues.
					throw throwException(schema, stdRelation,Language.getText("schema.validate.invalid-relation-anchors"));
				}
				fromAnchor = (Anchorable) stdRelation.getProperties().getValue("secondAnchor");
				arrow = fromAnchor.getProperties().getValue("arrow");
				// The two ends must carry opposite arrows, triple with line or line with triple.
				if (direct ? arrow != ERDLibrary.getInstance().lineArrow
						: arrow != ERDLibrary.getInstance().tripleArrow)
				{
					throwException(schema, stdRelation,Language.getText("schema.validate.invalid-relation-anchors"));
				}
				pane = (ConnectionPane) stdRelation.getProperties().getValue("pane");
				name = (String) pane.getProperties().getValue("name");
				// The triple-arrow end is the table that receives the relation's column, so the
				// relation name counts as a field only there; a relation "customer_id" whose
				// triple end is on orders must not clash with orders' own fields.
				if (((Anchorable) stdRelation.getProperties().getValue(
						direct ? "firstAnchor" : "secondAnchor")).getDock()
						.getOwner() == stdTable)
				{
					if (!names.add(name.toLowerCase()))
					{
						throwException(schema, stdTable,
								Language.getText("schema.validate.already-exists-field",name));
					}
				}
			}
		}
		for (LinkTable linkTable : linkTables)
		{
			// Link tables have no key name of their own, so the set starts empty.
			names.clear();
			AbstractTable.TableFields fields = 
				(AbstractTable.TableFields) linkTable
					.getProperties().getValue("fields");
			for (int i = 0, k = fields.optionals.length; i < k; i++)
			{
				if (fields.names[i].length() == 0)
				{
					throwException(schema, linkTable, Language.getText("schema.validate.empty-field-name"));
				}
				if (!names.add(fields.names[i].toLowerCase()))
				{
					throwException(schema, linkTable, Language.getText("schema.validate.already-exists-field",fields.names[i]));
				}
				if (!validSQLType(fields.types[i]))
				{
					throwException(schema, linkTable, Language.getText("schema.validate.invalid-field-type",fields.types[i]));
				}
			}
			int cnt = 0;
			for (LinkConnection linkRelation : linkRelations)
			{
				fromAnchor = (Anchorable) linkRelation.getProperties().getValue("firstAnchor");
				// Link relations need a triple-ex arrow on the first anchor and a line arrow on
				// the second, in that fixed order.
				if (fromAnchor == null || fromAnchor.getProperties().getValue("arrow") != ERDLibrary.getInstance().tripleExArrow)
				{
					throwException(schema, linkRelation, Language.getText("schema.validate.invalid-relation-anchors"));
				}
				fromAnchor = (Anchorable) linkRelation.getProperties().getValue("secondAnchor");
				if (fromAnchor == null || fromAnchor.getProperties().getValue("arrow") != ERDLibrary.getInstance().lineArrow)
				{
					throwException(schema, linkRelation, Language.getText("schema.validate.invalid-relation-anchors"));
				}
				pane = (ConnectionPane) linkRelation.getProperties().getValue("pane");
				name = (String) pane.getProperties().getValue("name");
				// The relation's name becomes a column of the link table at its first anchor, and
				// cnt counts such relations.
				if (((Anchorable) linkRelation.getProperties().getValue("firstAnchor")).getDock().getOwner() == linkTable)
				{
					if (!names.add(name.toLowerCase()))
					{
						throwException(schema, linkTable, Language.getText("schema.validate.already-exists-field",name));
					}
					cnt++;
				}
			}
			// A link table joined by fewer than two link relations is rejected.
			if (cnt < 2)
			{
				throwException(schema, linkTable, Language.getText("schema.validate.LinkTable-must-connect-at-least-2-tables"));
			}
		}
	}

	/**
	 * Accepts the codes the builder translates: "blob" and "clob" as whole words, otherwise a
	 * leading letter code.
	 */
	private static boolean validSQLType(String type)
	{
		if (type.length() == 0)
		{
			return false;
		}
		// These are tested before the switch, since "blob" starts with 'b' and would fail the
		// single-letter rule below.
		if (type.equals("blob") || type.equals("clob"))
		{
			return true;
		}

		switch (type.charAt(0))
		{
			// Variable text, fixed text and raw codes need a suffix after the letter, so "v40"
			// passes and "v" fails.
			case 'v':
			case 'c':
			case 'r':
				return type.length() > 1;
			// A number code passes with or without a suffix, such as "n" or "n10,2".
			case 'n':
				return true;
			// These codes must be the bare letter: "d" passes, "date" fails.
			case 'b':
			case 'd':
			case 't':
				return type.length() == 1;
			default:
				return false;
		}
	}
}
