package com.ez.rdz.resources.mainframe.analysis;

import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.internal.utils.Pair;
import com.ez.rdz.resources.mainframe.analysis.manager.model.ResourceData;

import java.util.List;

import org.eclipse.swt.widgets.Table;

/**
 * Defines methods to be implemented to provide an identifier for resources
 * such as datasets, programs or transactions.
 * 
 */
public interface IResourceIdentifier {


	/**
	 * Search the correspondent data for identifier in the specified system/RDz
	 * identifier.
	 * 
	 * @param conn
	 *            connection with source system.
	 * @return a list of resources found.
	 */
	List<ResourceData> getIdentifierData(final EZSourceConnection conn);

	/**
	 * Executes the query on the system and converts the result data for
	 * further use.
	 * 
	 * @param conn
	 *            connection to the system to be queried for the data.
	 * @param query
	 *            query to be executed.
	 * @return the result rows, never null.
	 */
	String[][] executeSQL(EZSourceConnection conn, String query);

	/**
	 * Add required table columns and its settings for proper view in the table.
	 * 
	 * @param programTable
	 *            the table to be configured.
	 * @param multiple
	 *            specify if multiple identifiers are available.
	 * @return an int array that reference order for the columns.
	 */
	int[] addTableColumns(Table programTable, boolean multiple);

	/**
	 * Fetches the list of pairs identifier and key for display on the proper UI
	 * labels.
	 * 
	 * @return the list with labels and identifiers values.
	 */
	List<Pair<String, String>> getLabledFields();

	/**
	 * Returns the identifier value shown in the given table column.
	 * 
	 * @param columnIndex
	 *            index of column to return.
	 * @return text for the column index.
	 */
	String getColumnText(int columnIndex);

}
