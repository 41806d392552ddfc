/*
 * Finds every program, JCL job and include-style resource whose source path ends in a given
 * library and member under the "Mainframe Library Members" folder of a connection tied to a given
 * system IP. It also describes how such a search appears in an SWT table. getIdentifierData picks
 * the SQL Server or DB2 form of three query templates from the project's database engine. It fills
 * in library, member and IP after doubling their quotes, runs the queries in a fixed order, and
 * wraps each row as ProgramData, JobData or IncludeData in one reused list. equals, hashCode and
 * toString depend only on the three constructor strings.
 */
package com.ez.rdz.resources.mainframe.analysis;

import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.ezsource.connection.ServerType;
import com.ez.internal.utils.Pair;
import com.ez.rdz.resources.mainframe.analysis.manager.model.IncludeData;
import com.ez.rdz.resources.mainframe.analysis.manager.model.JobData;
import com.ez.rdz.resources.mainframe.analysis.manager.model.ProgramData;
import com.ez.rdz.resources.mainframe.analysis.manager.model.ResourceData;
import com.ez.rdz.utils.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Identifier which searches for all resources using a specified partitioned dataset member.
 *
 */
public class RDZPartitionedDataSetMemberIdentifier extends AbstractResourceIdentifier {

	/**
	 * Matched against MFLPARInfo.IPAddress, exactly on SQL Server and case-insensitively on DB2;
	 * also returned for column 4 and paired with the system name label.
	 */
	private final String systemIp;
	/**
	 * Second-to-last path segment the queries require; returned for column 5.
	 */
	private final String libraryName;
	/**
	 * Last path segment the queries require; returned for column 3.
	 */
	private final String memberName;
	
	/**
	 * Result buffer reused by every getIdentifierData call, which clears it first; callers receive
	 * this same instance, so a later call empties and refills a list they may still hold. Not part
	 * of equals or hashCode.
	 */
	private List<ResourceData> list = new ArrayList<ResourceData>();
	
	/**
	 * SQL Server program search. Connection is the path segment right after the marker folder:
	 * CHARINDEX is 1-based and the marker is 25 characters, so +26 skips it and its trailing
	 * backslash, and the length runs to the next backslash; for ...\Mainframe Library
	 * Members\CONN1\LIB\MEM it yields CONN1. The three %s take library, member and IP in that
	 * order, and %% leaves String.format as a single LIKE wildcard, so the path must end in
	 * \LIB\MEM.
	 */
	private static String programQuery = 
		"SELECT DISTINCT \n" +
		"\tA.ProgramID, \n" +
		"\tA.ProgramName, \n" +
		"\tA.Ancestor, \n" +
		"\tA.ProgramTypeID, \n" +
		"\tD.ProgramType, \n" +
		"\tC.Connection, \n" +
		"\tA.OccurID \n" +
		"FROM Programs A \n" +
		"\tINNER JOIN Occurrences B ON A.OccurID = B.OccurID \n" +
		"\tINNER JOIN ( \n" +
		"\t\tSELECT \n" +
		"\t\t\tT.PathID, \n" +
		"\t\t\tT.PathStr, \n" +
		"\t\t\tSUBSTRING(T.PathStr, \n" +
		"\t\t\t\tCHARINDEX('Mainframe Library Members', T.PathStr) + 26, \n" +
		"\t\t\t\tCHARINDEX('\\', T.PathStr, CHARINDEX('Mainframe Library Members', T.PathStr) + 26) - (CHARINDEX('Mainframe Library Members', T.PathStr) + 26) \n" +
		"\t\t\t) AS Connection \n" +
		"\t\tFROM Paths T \n" +
		"\t\tWHERE CHARINDEX('Mainframe Library Members', T.PathStr) > 0 \n" +
		"\t) C ON B.PathID = C.PathID \n" +
		"\tINNER JOIN ProgramTypes D ON A.ProgramTypeID = D.ProgramTypeID \n" +
		"\tINNER JOIN MFLPARInfo E ON C.Connection = E.MVSConnectionName \n" +
		"WHERE (C.PathStr LIKE '%%\\Mainframe Library Members\\%%\\%s\\%s') \n" +
		"\tAND (E.IPAddress = '%s') ";	
	
	/**
	 * DB2 form of programQuery: LOCATE_IN_STRING and SUBSTR replace CHARINDEX and SUBSTRING, and
	 * the marker search, path match and IP match all run on upper-cased text, so they ignore case;
	 * Connection is cut from the upper-cased path, so it is upper case when joined to
	 * MVSConnectionName.
	 */
	private static String programQueryDB2 = 
			"SELECT DISTINCT \n" +
			"\tA.ProgramID, \n" +
			"\tA.ProgramName, \n" +
			"\tA.Ancestor, \n" +
			"\tA.ProgramTypeID, \n" +
			"\tD.ProgramType, \n" +
			"\tC.Connection, \n" +
			"\tA.OccurID \n" +
			"FROM Programs A \n" +
			"\tINNER JOIN Occurrences B ON A.OccurID = B.OccurID \n" +
			"\tINNER JOIN ( \n" +
			"\t\tSELECT \n" +
			"\t\t\tT.PathID, \n" +
			"\t\t\tT.PathStr, \n" +
			"\t\t\tSUBSTR(UPPER(T.PathStr), \n" +
			"\t\t\t\tLOCATE_IN_STRING(UPPER(T.PathStr), 'MAINFRAME LIBRARY MEMBERS') + 26, \n" +
			"\t\t\t\tLOCATE_IN_STRING(T.PathStr, '\\', LOCATE_IN_STRING(UPPER(T.PathStr), 'MAINFRAME LIBRARY MEMBERS') + 26) - (LOCATE_IN_STRING(UPPER(T.PathStr), 'MAINFRAME LIBRARY MEMBERS') + 26) \n" +
			"\t\t\t) AS Connection \n" +
			"\t\tFROM Paths T \n" +
			"\t\tWHERE LOCATE_IN_STRING(UPPER(T.PathStr), 'MAINFRAME LIBRARY MEMBERS') > 0 \n" +
			"\t) C ON B.PathID = C.PathID \n" +
			"\tINNER JOIN ProgramTypes D ON A.ProgramTypeID = D.ProgramTypeID \n" +
			"\tINNER JOIN MFLPARInfo E ON C.Connection = E.MVSConnectionName \n" +
			"WHERE (UPPER(C.PathStr) LIKE UPPER('%%\\MAINFRAME LIBRARY MEMBERS\\%%\\%s\\%s')) \n" +
			"\tAND (UPPER(E.IPAddress) = UPPER('%s')) ";			
			
	/**
	 * SQL Server job search: same connection extraction and trailing \library\member match as
	 * programQuery, but over JCLPosition.ResourceFilePath joined to JCLJob by PositionID; rows
	 * hold JobID, JobName, MemberName, Connection and BuildStatus.
	 */
	private static String jobQuery = 
		"SELECT DISTINCT \n" +  
		"\tA.JobID, \n" +  
		"\tA.JobName, \n" +  
		"\tA.MemberName, \n" +  
		"\tB.Connection, \n" +  
		"\tA.BuildStatus \n" +  
		"FROM JCLJob A \n" +  
		"\tINNER JOIN ( \n" +  
		"\t\tSELECT \n" +  
		"\t\t\tT.PositionID, \n" +  
		"\t\t\tT.ResourceFilePath, \n" +  
		"\t\t\tSUBSTRING(T.ResourceFilePath, \n" +  
		"\t\t\t\tCHARINDEX('Mainframe Library Members', T.ResourceFilePath) + 26, \n" +  
		"\t\t\t\tCHARINDEX('\\', T.ResourceFilePath, CHARINDEX('Mainframe Library Members', T.ResourceFilePath) + 26) - (CHARINDEX('Mainframe Library Members', T.ResourceFilePath) + 26) \n" +  
		"\t\t\t) AS Connection \n" +  
		"\t\tFROM JCLPosition T \n" +  
		"\t\tWHERE CHARINDEX('Mainframe Library Members', T.ResourceFilePath) > 0 \n" +  
		"\t) B ON A.PositionID = B.PositionID \n" +  
		"\tINNER JOIN MFLPARInfo C ON B.Connection = C.MVSConnectionName \n" +  
		"WHERE (B.ResourceFilePath LIKE '%%\\Mainframe Library Members\\%%\\%s\\%s') \n" +  
		"\tAND (C.IPAddress = '%s') ";
	
	/**
	 * DB2 form of jobQuery, with the same upper-casing as programQueryDB2.
	 */
	private static String jobQueryDB2 = 
			"SELECT DISTINCT \n" +  
			"\tA.JobID, \n" +  
			"\tA.JobName, \n" +  
			"\tA.MemberName, \n" +  
			"\tB.Connection, \n" +  
			"\tA.BuildStatus \n" +  
			"FROM JCLJob A \n" +  
			"\tINNER JOIN ( \n" +  
			"\t\tSELECT \n" +  
			"\t\t\tT.PositionID, \n" +  
			"\t\t\tT.ResourceFilePath, \n" +  
			"\t\t\tSUBSTR(UPPER(T.ResourceFilePath), \n" +  
			"\t\t\t\tLOCATE_IN_STRING(UPPER(T.ResourceFilePath), 'MAINFRAME LIBRARY MEMBERS') + 26, \n" +  
			"\t\t\t\tLOCATE_IN_STRING(T.ResourceFilePath, '\\', LOCATE_IN_STRING(UPPER(T.ResourceFilePath), 'MAINFRAME LIBRARY MEMBERS') + 26) - (LOCATE_IN_STRING(UPPER(T.ResourceFilePath), 'MAINFRAME LIBRARY MEMBERS') + 26) \n" +  
			"\t\t\t) AS Connection \n" +  
			"\t\tFROM JCLPosition T \n" +  
			"\t\tWHERE LOCATE_IN_STRING(UPPER(T.ResourceFilePath), 'MAINFRAME LIBRARY MEMBERS') > 0 \n" +  
			"\t) B ON A.PositionID = B.PositionID \n" +  
			"\tINNER JOIN MFLPARInfo C ON B.Connection = C.MVSConnectionName \n" +  
			"WHERE (UPPER(B.ResourceFilePath) LIKE UPPER('%%\\MAINFRAME LIBRARY MEMBERS\\%%\\%s\\%s')) \n" +  
			"\tAND (UPPER(C.IPAddress) = UPPER('%s')) ";		
		
	
	/**
	 * SQL Server include search: resources with at least one StatementReference row whose
	 * occurrence path matches the member, joined to the owning program through Occurrences.ProgID
	 * and to their resource and program type names; DISTINCT collapses the repeated rows that
	 * several references to one resource would produce.
	 */
	private static String includeQuery = 
		"SELECT DISTINCT \n" +
		"\tD.PathID, \n" +
		"\tA.Name, \n" +
		"\tA.ResourceType AS ResourceTypeID, \n" +
		"\tG.Name AS ResourceType, \n" +
		"\tE.ProgramTypeID, \n" +
		"\tF.ProgramType, \n" +
		"\tD.Connection \n" +
		"FROM Resources A \n" +
		"\tINNER JOIN StatementReference B ON A.ResourceID = B.ResourceID \n" +
		"\tINNER JOIN Occurrences C ON A.OccurID = C.OccurID \n" +
		"\tINNER JOIN ( \n" +
		"\t\tSELECT \n" +
		"\t\t\tT.PathID, \n" +
		"\t\t\tT.PathStr, \n" +
		"\t\t\tSUBSTRING(T.PathStr, \n" +
		"\t\t\t\tCHARINDEX('Mainframe Library Members', T.PathStr) + 26, \n" +
		"\t\t\t\tCHARINDEX('\\', T.PathStr, CHARINDEX('Mainframe Library Members', T.PathStr) + 26) - (CHARINDEX('Mainframe Library Members', T.PathStr) + 26) \n" +
		"\t\t\t) AS Connection \n" +
		"\t\tFROM Paths T \n" +
		"\t\tWHERE CHARINDEX('Mainframe Library Members', T.PathStr) > 0 \n" +
		"\t) D ON C.PathID = D.PathID \n" +
		"\tINNER JOIN Programs E ON C.ProgID = E.ProgramID \n" +
		"\tINNER JOIN ProgramTypes F ON E.ProgramTypeID = F.ProgramTypeID \n" +
		"\tINNER JOIN ResourceTypes G ON A.ResourceType = G.ResourceID \n" +
		"\tINNER JOIN MFLPARInfo H ON D.Connection = H.MVSConnectionName \n" +
		"WHERE (D.PathStr LIKE '%%\\Mainframe Library Members\\%%\\%s\\%s') \n" +
		"\tAND (H.IPAddress = '%s') ";
	
	/**
	 * DB2 form of includeQuery, upper-casing as in programQueryDB2.
	 */
	private static String includeQueryDB2 = 
			"SELECT DISTINCT \n" +
			"\tD.PathID, \n" +
			"\tA.Name, \n" +
			"\tA.ResourceType AS ResourceTypeID, \n" +
			"\tG.Name AS ResourceType, \n" +
			"\tE.ProgramTypeID, \n" +
			"\tF.ProgramType, \n" +
			"\tD.Connection \n" +
			"FROM Resources A \n" +
			"\tINNER JOIN StatementReference B ON A.ResourceID = B.ResourceID \n" +
			"\tINNER JOIN Occurrences C ON A.OccurID = C.OccurID \n" +
			"\tINNER JOIN ( \n" +
			"\t\tSELECT \n" +
			"\t\t\tT.PathID, \n" +
			"\t\t\tT.PathStr, \n" +
			"\t\t\tSUBSTR(UPPER(T.PathStr), \n" +
			"\t\t\t\tLOCATE_IN_STRING(UPPER(T.PathStr), 'MAINFRAME LIBRARY MEMBERS') + 26, \n" +
			"\t\t\t\tLOCATE_IN_STRING(T.PathStr, '\\', LOCATE_IN_STRING(UPPER(T.PathStr), 'MAINFRAME LIBRARY MEMBERS') + 26) - (LOCATE_IN_STRING(UPPER(T.PathStr), 'MAINFRAME LIBRARY MEMBERS') + 26) \n" +
			"\t\t\t) AS Connection \n" +
			"\t\tFROM Paths T \n" +
			"\t\tWHERE LOCATE_IN_STRING(UPPER(T.PathStr), 'MAINFRAME LIBRARY MEMBERS') > 0 \n" +
			"\t) D ON C.PathID = D.PathID \n" +
			"\tINNER JOIN Programs E ON C.ProgID = E.ProgramID \n" +
			"\tINNER JOIN ProgramTypes F ON E.ProgramTypeID = F.ProgramTypeID \n" +
			"\tINNER JOIN ResourceTypes G ON A.ResourceType = G.ResourceID \n" +
			"\tINNER JOIN MFLPARInfo H ON D.Connection = H.MVSConnectionName \n" +
			"WHERE (UPPER(D.PathStr) LIKE UPPER('%%\\MAINFRAME LIBRARY MEMBERS\\%%\\%s\\%s')) \n" +
			"\tAND (UPPER(H.IPAddress) = UPPER('%s')) ";		
	
	/**
	 * Values are stored as given; equals and hashCode tolerate null, but a null reaching
	 * String.format is written into the query as the text null.
	 */
	public RDZPartitionedDataSetMemberIdentifier(String systemIp, String libraryName, String memberName) {
		this.systemIp = systemIp;
		this.libraryName = libraryName;
		this.memberName = memberName;
	}
	
	/**
	 * Always adds the ancestor column; when multiple is true it also adds member, system and
	 * library columns in that order. The six-entry array returned then includes 3, 4 and 5, the
	 * indices getColumnText answers with member, system IP and library; the single case returns
	 * only 0, 1 and 2, none of which getColumnText fills.
	 */
	@Override
	public int[] addTableColumns(Table programTable, boolean multiple) {
		// Setup the table columns
		TableColumn column = new TableColumn(programTable, SWT.RIGHT);
		column.setText(Messages.getString(RDZPartitionedDataSetMemberIdentifier.class, "table.column.name.availableAnalysis.ancestor"));
		column.setWidth(89);
		column.setAlignment(SWT.LEFT);
		
		if (multiple) {
			// setup columns for member name, system name and library name
			column = new TableColumn(programTable, SWT.RIGHT);
			column.setText(Messages.getString(RDZPartitionedDataSetMemberIdentifier.class, "table.column.name.availableAnalysis.memberName"));
			column.setWidth(110);
			column.setResizable(true);
			column.setAlignment(SWT.LEFT);
		
			column = new TableColumn(programTable, SWT.RIGHT);
			column.setText(Messages.getString(RDZPartitionedDataSetMemberIdentifier.class, "table.column.name.availableAnalysis.systemName"));
			column.setWidth(120);
			column.setResizable(true);
			column.setAlignment(SWT.LEFT);
			
			column = new TableColumn(programTable, SWT.RIGHT);
			column.setText(Messages.getString(RDZPartitionedDataSetMemberIdentifier.class, "table.column.name.availableAnalysis.libraryName"));
			column.setWidth(120);
			column.setResizable(true);
			column.setAlignment(SWT.LEFT);
			
			return new int[] {0, 5, 3, 1, 2, 4};
		} else {
			return new int[] {0,1,2};
		}
	}
	
	/**
	 * Combines the three strings with the multiply-by-31 scheme, a null counting as 0, so equal
	 * objects get equal hashes; the result list is left out, as in equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((libraryName == null) ? 0 : libraryName.hashCode());
		result = prime * result
				+ ((memberName == null) ? 0 : memberName.hashCode());
		result = prime * result
				+ ((systemIp == null) ? 0 : systemIp.hashCode());
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class match, so a subclass instance never equals this one even with the same three
		// values.
		if (getClass() != obj.getClass())
			return false;
		RDZPartitionedDataSetMemberIdentifier other = (RDZPartitionedDataSetMemberIdentifier) obj;
		if (libraryName == null) {
			if (other.libraryName != null)
				return false;
		} else if (!libraryName.equals(other.libraryName))
			return false;
		if (memberName == null) {
			if (other.memberName != null)
				return false;
		} else if (!memberName.equals(other.memberName))
			return false;
		if (systemIp == null) {
			if (other.systemIp != null)
				return false;
		} else if (!systemIp.equals(other.systemIp))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "RDZPartitionedDataSetMemberIdentifier [systemIp="
			+ systemIp
			+ ", libraryName="
			+ libraryName
			+ ", memberName="
			+ memberName
			+ "]";
	}

	/**
	 * Index 3 gives memberName, 4 systemIp, 5 libraryName; any other index yields an empty string.
	 */
	@Override
	public String getColumnText(int columnIndex) {
		switch(columnIndex) {
			case 3: return memberName;
			case 4: return systemIp;
			case 5: return libraryName;
			default: return "";
		}
	}
	
	@Override
	public List<ResourceData> getIdentifierData(EZSourceConnection conn) {
		
		// Clearing first keeps rows from an earlier call out of this result.
		list.clear();
		// For engines other than SqlServer, Db2 and Db2Z the builders return an empty string
		// instead of a query.
		String programQuery = programAnalysisQuery(systemIp, libraryName, memberName, conn.getProjectInfo().getDbEngine());
		String[][] queryResult = executeSQL(conn, programQuery);
		// Rows are appended in query order: all programs, then jobs, then includes; each row array
		// reaches the data class in its SELECT column order.
		for (String[] result : queryResult) {
			ResourceData resourceData = new ProgramData(result);
			list.add(resourceData);
		}
		String jobQuery = jobAnalysisQuery(systemIp, libraryName, memberName, conn.getProjectInfo().getDbEngine());
		queryResult = executeSQL(conn, jobQuery);
		for (String[] result : queryResult) {
			ResourceData resourceData = new JobData(result);
			list.add(resourceData);
		}
		String includeQuery = includeAnalysisQuery(systemIp, libraryName, memberName, conn.getProjectInfo().getDbEngine());
		queryResult = executeSQL(conn, includeQuery);
		for (String[] result : queryResult) {
			ResourceData resourceData = new IncludeData(result);
			list.add(resourceData);
		}
		
		return list;
	}
	
	/**
	 * Pairs each value with a label key, in system, library, member order.
	 */
	@Override
	public List<Pair<String, String>> getLabledFields() {
		List<Pair<String, String>> results = new ArrayList<Pair<String, String>>();
		results.add(new Pair<String, String>(systemIp, "label.text.systemName"));
		results.add(new Pair<String, String>(libraryName, "label.text.libraryName"));
		results.add(new Pair<String, String>(memberName, "label.text.memberName"));
		return results;
	}
	
	// Doubles single quotes so the value stays inside its SQL string literal
	protected static String escapeSql(String value) {
		// A null value passes through unchanged. Example: A'B becomes A''B, which the database
		// reads back as A'B.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * systemName receives systemIp from getIdentifierData. Arguments go in library, member, IP
	 * order to match the %s placeholders; Db2 and Db2Z share the DB2 template, and any other
	 * engine leaves the result empty.
	 */
	private static String programAnalysisQuery(String systemName, String libraryName, String memberName, ServerType dbServerType) {
		String query = "";
		switch(dbServerType) {
			case SqlServer: 
				query = String.format(programQuery, escapeSql(libraryName), escapeSql(memberName), escapeSql(systemName));
				break;
			case Db2:
			case Db2Z: 
				query = String.format(programQueryDB2, escapeSql(libraryName), escapeSql(memberName), escapeSql(systemName));
				break;
			default:
				break;
		}
		return query;
	}
	
	/**
	 * Same engine switch and argument order as programAnalysisQuery, over the job templates.
	 */
	private static String jobAnalysisQuery(String systemName, String libraryName, String memberName, ServerType dbServerType) {
		String query = "";
		switch(dbServerType) {
			case SqlServer: 
				query = String.format(jobQuery, escapeSql(libraryName), escapeSql(memberName), escapeSql(systemName));
				break;
			case Db2:
			case Db2Z: 
				query = String.format(jobQueryDB2, escapeSql(libraryName), escapeSql(memberName), escapeSql(systemName));
				break;
			default:
				break;
		}
		return query;
	}
	
	/**
	 * Same engine switch and argument order as programAnalysisQuery, over the include templates.
	 */
	private static String includeAnalysisQuery(String systemName, String libraryName, String memberName, ServerType dbServerType) {
		String query = "";
		switch(dbServerType) {
			case SqlServer: 
				query = String.format(includeQuery, escapeSql(libraryName), escapeSql(memberName), escapeSql(systemName));
				break;
			case Db2:
			case Db2Z: 
				query = String.format(includeQueryDB2, escapeSql(libraryName), escapeSql(memberName), escapeSql(systemName));
				break;
			default:
				break;
		}
		return query;
	}
}
