/*
 * Finds JCL data sets whose name equals a library name, ignoring case, and presents them in the
 * selection table. getIdentifierData escapes the library name into the query, runs it through the
 * inherited executeSQL, and turns each row into a DataSetData that also carries the system and
 * type name given to the constructor. addTableColumns and getColumnText share one column layout:
 * an ancestor column is always added and three more only for multiple identifiers, with system and
 * library text at indices 4 and 5. equals and hashCode use only the library name and system.
 */
package com.ez.rdz.resources.mainframe.analysis;

import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.internal.utils.Pair;
import com.ez.internal.utils.StringUtils;
import com.ez.rdz.resources.mainframe.analysis.manager.model.DataSetData;
import com.ez.rdz.resources.mainframe.analysis.manager.model.ResourceData;
import com.ez.rdz.utils.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Identifies DataSets required by RDz analysis.
 */
public class RDZDataSetIdentifier extends AbstractResourceIdentifier
{

    private final String systemIp;

    private final String libraryName;

    private final String typeName;

    public RDZDataSetIdentifier(String systemIp, String libraryName, String typeName)
    {
        this.systemIp = systemIp;
        this.libraryName = libraryName;
        this.typeName = typeName;
    }

    @Override
    public int[] addTableColumns(Table programTable, boolean multiple)
    {
        TableColumn column;

        // The ancestor column is added whether or not multiple identifiers are shown; without the
        // others the order {0, 1, 2} leaves columns in creation order.
        column = new TableColumn(programTable, SWT.RIGHT);
        column.setText(Messages.getString(RDZDataSetIdentifier.class, "table.column.name.availableAnalysis.ancestor"));
        column.setWidth(89);
        column.setAlignment(SWT.LEFT);

        if (multiple)
        {
            column = new TableColumn(programTable, SWT.RIGHT);
            column.setText(Messages.getString(RDZDataSetIdentifier.class,
                                              "table.column.name.availableAnalysis.memberName"));
            column.setWidth(110);
            column.setResizable(true);
            column.setAlignment(SWT.LEFT);

            column = new TableColumn(programTable, SWT.RIGHT);
            column.setText(Messages.getString(RDZDataSetIdentifier.class,
                                              "table.column.name.availableAnalysis.systemName"));
            column.setWidth(120);
            column.setResizable(true);
            column.setAlignment(SWT.LEFT);

            column = new TableColumn(programTable, SWT.RIGHT);
            column.setText(Messages.getString(RDZDataSetIdentifier.class,
                                              "table.column.name.availableAnalysis.libraryName"));
            column.setWidth(120);
            column.setResizable(true);
            column.setAlignment(SWT.LEFT);

            // The six indices put 5 (library) second and 4 (system) last, with 3, 1 and 2 between;
            // getColumnText supplies the text for 4 and 5.
            return new int[] { 0, 5, 3, 1, 2, 4 };
        }
        else
        {
            return new int[] { 0, 1, 2 };
        }

    }

    @Override
    public List<Pair<String, String>> getLabledFields()
    {
        List<Pair<String, String>> results = new ArrayList<>();
        results.add(new Pair<>(systemIp, "label.text.systemName"));
        results.add(new Pair<>(libraryName, "label.text.libraryName"));
        return results;
    }

    @Override
    public List<ResourceData> getIdentifierData(final EZSourceConnection conn)
    {
        List<ResourceData> list = new ArrayList<>();
        String dataSetQuery = String.format(dataSetAnalysisQuery(), escapeSql(libraryName));

        String[][] queryResult = executeSQL(conn, dataSetQuery);

        for (String[] result : queryResult)
        {
            // Row columns are id, name, generation, member and library flag, as the query selects
            // them. Column 0 must be an integer for Integer.parseInt; the generation is NULL in
            // SQL for non-generation data sets, and its text is handed to StringUtils.parseInt
            // instead.
            ResourceData resourceData = new DataSetData(Integer.parseInt(result[0]), result[1], systemIp,
                                                        StringUtils.parseInt(result[2]), typeName, result[3], result[4]);

            list.add(resourceData);
        }

        return list;
    }

    private static String dataSetAnalysisQuery()
    {
        // The inner DISTINCT drops repeated references from the DD join. GenerationNumber is kept
        // only when IsGeneration is 1 and is NULL otherwise, and isLib is 1 for DD names STEPLIB,
        // JOBLIB or PROCLIB and 0 for all others. A data set referenced with the same member under
        // STEPLIB and another DD therefore yields two rows that differ only in isLib.
        return "SELECT \n" + 
        		"\tT.DataSetID, \n" + 
        		"\tT.DataSetName, \n" + 
        		"\tT.GenerationNumber, \n" + 
        		"\tT.MemberName, \n" + 
        		"\tT.isLib \n" + 
        		"FROM ( \n" + 
        		"\tSELECT DISTINCT \n" + 
        		"\t\tA.DataSetID, \n" + 
        		"\t\tA.DataSetName, \n" + 
        		"\t\tCASE \n" + 
        		"\t\t\tWHEN A.IsGeneration = 1 THEN A.GenerationNumber \n" + 
        		"\t\t\tELSE CAST(NULL AS INTEGER) \n" + 
        		"\t\tEND AS GenerationNumber, \n" + 
        		"\t\tB.MemberName, \n" + 
        		"\t\tCASE \n" + 
        		"\t\t\tWHEN C.DDName IN ('STEPLIB', 'JOBLIB', 'PROCLIB') THEN 1 \n" + 
        		"\t\t\tELSE 0 \n" + 
        		"\t\tEND AS isLib \n" + 
        		"\tFROM JCLPhysicalDataSet A \n" + 
        		"\t\tINNER JOIN JCLDDRef B ON A.DataSetID = B.DataSetID \n" + 
        		"\t\tINNER JOIN JCLDD C ON B.DDID = C.DDID \n" + 
        		"\tWHERE UPPER(A.DataSetName) = UPPER('%s') \n" + 
        		") AS T ";
    }

    @Override
    public String getColumnText(int columnIndex)
    {
        // Indices 4 and 5 are the system and library columns that addTableColumns creates for
        // multiple identifiers; every other index gets an empty string.
        switch (columnIndex)
        {
            case 4:
                return systemIp;
            case 5:
                return libraryName;
        }

        return "";
    }

    @Override
    public int hashCode()
    {
        // Standard 31-multiplier hash over library name then system, the same fields equals
        // compares; a null field counts as 0.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((libraryName == null) ? 0 : libraryName.hashCode());
        result = prime * result + ((systemIp == null) ? 0 : systemIp.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        // typeName is not compared, so two identifiers for the same library and system are equal
        // even with different types.
        RDZDataSetIdentifier other = (RDZDataSetIdentifier) obj;
        if (libraryName == null)
        {
            if (other.libraryName != null)
                return false;
        }
        else
        {
            if (!libraryName.equals(other.libraryName))
                return false;
        }
        if (systemIp == null)
        {
            if (other.systemIp != null)
                return false;
        }
        else
        {
            if (!systemIp.equals(other.systemIp))
                return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        return "RDZDataSetMemberIdentifier [systemIp=" + systemIp + ", libraryName="
                        + libraryName + "]";
    }

}
