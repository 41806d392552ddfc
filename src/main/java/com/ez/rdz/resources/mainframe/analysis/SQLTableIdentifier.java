/*
 * Looks up SQL tables by name in the SqlTables catalog, ignoring case, and wraps each match with
 * the type name and system IP given at construction. It also supplies the table-name column and
 * label for the search table.
 */
package com.ez.rdz.resources.mainframe.analysis;

import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.internal.utils.Pair;
import com.ez.rdz.resources.mainframe.analysis.manager.model.ResourceData;
import com.ez.rdz.resources.mainframe.analysis.manager.model.SQLTableData;
import com.ez.rdz.utils.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * SQL table identifier which searches for the SQL tables with a specified name.
 *
 */
public class SQLTableIdentifier extends AbstractResourceIdentifier {

	private final String tableName;
	private final String typeName;
	private final String systemIp;
	
	public SQLTableIdentifier(String tableName, String typeName, String systemIp) {
		this.tableName = tableName;
		this.typeName = typeName;
		this.systemIp = systemIp;
	}

	@Override
	public List<ResourceData> getIdentifierData(EZSourceConnection conn) {
		// Built fresh on each call, so callers own the returned list.
		List<ResourceData> list = new ArrayList<ResourceData>();
		// Doubles single quotes so the name stays inside its SQL string literal
		String tableQuery = String.format(sqlTableQuery(), tableName == null ? null : tableName.replace("'", "''"));
		String[][] queryResult = executeSQL(conn, tableQuery);
		for (String []result : queryResult ) {
			// result[0] is SqlTableID and must parse as an int, or NumberFormatException ends the
			// call; typeName and systemIp come from this object, not from the row.
			ResourceData resourceData = new SQLTableData(Integer.parseInt(result[0]), result[1], typeName, systemIp);
			list.add(resourceData );
		}
		
		return list;
	}

	/**
	 * Both sides are upper-cased, so users, USERS and Users match the same rows; the query applies
	 * no system or type filter.
	 */
	private static String sqlTableQuery() {
		return
				"SELECT \n" +
				"\tA.SqlTableID, \n" +
				"\tA.TableName \n" +
				"FROM SqlTables A \n" +
				"WHERE UPPER(A.TableName) = UPPER('%s')";
	}

	/**
	 * Adds a table-name column only when multiple is true, its text looked up under
	 * RDZSelectAnalysisPage's messages; the returned array then includes 2, the index
	 * getColumnText answers with tableName.
	 */
	@Override
	public int[] addTableColumns(Table programTable, boolean multiple) {	
		if (multiple) {
		TableColumn column = new TableColumn(programTable, SWT.RIGHT);
		column.setText(Messages.getString(RDZSelectAnalysisPage.class, "table.column.name.availableAnalysis.tableName"));
		column.setWidth(130);
		column.setResizable(true);
		column.setAlignment(SWT.LEFT);
		return new int[] {0, 2, 1};
		} else {
			return new int[] {0, 1};
		}
	}

	@Override
	public List<Pair<String, String>> getLabledFields() {
		List<Pair<String, String>> results = new ArrayList<Pair<String, String>>();
		results.add(new Pair<String, String>(tableName, "label.text.tableName"));
		return results;
	}

	/**
	 * Only index 2 has text; every other index gives an empty string.
	 */
	@Override
	public String getColumnText(int columnIndex) {
		if (columnIndex == 2) { 
			return tableName;
		} else {
			return "";
		}
	}

}
