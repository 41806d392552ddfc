/*
 * Looks up programs whose type-0 alias matches a given name, ignoring case, and presents that name
 * in the selection table. getIdentifierData escapes the name, fills it into the query's three
 * placeholders, runs it through the inherited executeSQL and wraps each row in a CICSProgramData.
 * addTableColumns and getColumnText agree that the name column is index 2, which exists only when
 * multiple identifiers are shown.
 */
package com.ez.rdz.resources.mainframe.analysis;

import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.internal.utils.Pair;
import com.ez.rdz.resources.mainframe.analysis.manager.model.CICSProgramData;
import com.ez.rdz.resources.mainframe.analysis.manager.model.ResourceData;
import com.ez.rdz.utils.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CICSProgramIdentifier extends AbstractResourceIdentifier {
	private static final Logger L = LoggerFactory.getLogger(CICSProgramIdentifier.class);

	private final String name;

	public CICSProgramIdentifier(String prgName) {
		this.name = prgName;
	}

	public int[] addTableColumns(Table programTable, boolean multiple) {
		if (multiple) {
			TableColumn column = new TableColumn(programTable, SWT.LEFT);
			column.setText(Messages.getString(CICSProgramIdentifier.class,
					"table.column.name.availableAnalysis.programName"));
			column.setWidth(150);
			column.setResizable(true);
			column.setAlignment(SWT.LEFT);
			// With multiple identifiers the name column gets index 2, the index getColumnText
			// fills; the order {0, 2, 1} shows it between indices 0 and 1.
			return new int[] { 0, 2, 1 };
		}
		return new int[] { 0, 1 };
	}

	public List<ResourceData> getIdentifierData(EZSourceConnection conn) {
		List<ResourceData> list = new ArrayList<>();
		String escapedName = escapeSql(this.name);
		// The escaped name fills the three %s slots in order: an exact match, a LIKE for aliases
		// ending in ":name" and a LIKE for aliases starting with "name:". For PAY1 this matches
		// PAY1, A:PAY1 and PAY1:B, all compared upper-cased.
		String programQuery = String.format(cicsProgramQuery(), escapedName, "%:".concat(escapedName),
				escapedName.concat(":%"));

		String[][] queryResult = executeSQL(conn, programQuery);
		
		int count = queryResult.length;
		// Several matching rows are only logged; every row is still returned.
		if (count > 1) {
			L.warn("more than one program was identified by name {}", this.name);
		}
		for (String[] result : queryResult) {
			ResourceData resourceData = new CICSProgramData(result);
			list.add(resourceData);
		}
		return list;
	}

	private static String cicsProgramQuery() {
		// Each row carries eight columns, the sixth a NULL placeholder, in the order
		// CICSProgramData receives them.
		return "select Programs.ProgramID, ProgramAliases.AliasName, Ancestor, ProgramTypes.ProgramTypeID, ProgramTypes.ProgramType,  CAST(NULL AS VARCHAR(150)), Programs.OccurID, pth.PathStr\r\n"
				+ "from Programs \r\n" + "inner join ProgramTypes on programs.ProgramTypeID = ProgramTypes.ProgramTypeID\r\n"
				+ "left JOIN  Occurrences occ ON occ.Occurid = Programs.Occurid \r\n"
				+ "inner join ProgramAliases on ProgramAliases.ProgramId=Programs.ProgramID and ProgramAliases.AliasType = 0 \r\n"
				+ "LEFT OUTER JOIN Paths pth ON pth.PathID = occ.PathID\r\n"
				+ "where UPPER(ProgramAliases.AliasName) = UPPER('%s') or UPPER(ProgramAliases.AliasName) like UPPER('%s') or UPPER(ProgramAliases.AliasName) like UPPER('%s')";
	}

	public List<Pair<String, String>> getLabledFields() {
		List<Pair<String, String>> results = new ArrayList<>();
		results.add(new Pair<>(this.name, "label.text.programName"));
		return results;
	}

	public String getColumnText(int columnIndex) {
		if (columnIndex == 2)
			return this.name;
		return "";
	}
}
