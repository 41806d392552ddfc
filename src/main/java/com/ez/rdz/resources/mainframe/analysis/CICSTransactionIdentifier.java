/*
 * Looks up resources of one type whose name equals a transaction name, ignoring case, and presents
 * that name in the selection table. getIdentifierData formats the escaped name into the query,
 * runs it through the inherited executeSQL, and builds a TransactionData per row from the row's id
 * and name plus the type name and system given to the constructor. addTableColumns and
 * getColumnText agree that the name column is index 2.
 */
package com.ez.rdz.resources.mainframe.analysis;

import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.internal.utils.Pair;
import com.ez.rdz.resources.mainframe.analysis.manager.model.ResourceData;
import com.ez.rdz.resources.mainframe.analysis.manager.model.TransactionData;
import com.ez.rdz.utils.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class CICSTransactionIdentifier extends AbstractResourceIdentifier
{

    private final String systemIp;

    private final String transactionName;

    private final String typeName;

    public CICSTransactionIdentifier(String systemIp, String transactionName, String typeName)
    {
        this.systemIp = systemIp;
        this.transactionName = transactionName;
        this.typeName = typeName;
    }

    @Override
    public int[] addTableColumns(Table programTable, boolean multiple)
    {
        if (multiple)
        {
            TableColumn column = new TableColumn(programTable, SWT.RIGHT);
            column.setText(Messages.getString(CICSTransactionIdentifier.class,
                                              "table.column.name.availableAnalysis.transactionName"));
            column.setWidth(130);
            column.setResizable(true);
            column.setAlignment(SWT.LEFT);
            // The added column takes index 2, the only index getColumnText answers; {0, 2, 1}
            // places it between indices 0 and 1.
            return new int[] { 0, 2, 1 };
        }
        else
        {
            return new int[] { 0, 1 };
        }
    }

    @Override
    public List<ResourceData> getIdentifierData(final EZSourceConnection conn)
    {
        List<ResourceData> list = new ArrayList<>();
        String transactionQuery = String.format(cicsTransactionQuery(), escapeSql(transactionName));

        String[][] queryResult = executeSQL(conn, transactionQuery);

        for (String[] result : queryResult)
        {
            // Column 0 must hold an integer id, or Integer.parseInt throws and no list is
            // returned. The name comes from the row, so it keeps the stored case rather than the
            // case of transactionName.
            ResourceData resourceData = new TransactionData(Integer.parseInt(result[0]), result[1], typeName, systemIp);
            list.add(resourceData);
        }

        return list;
    }

    private static String cicsTransactionQuery()
    {
        // Returns ResourceID and Name for rows of resource type 14 whose name equals the
        // placeholder, compared upper-cased.
        return "SELECT \n" + 
        		"\tA.ResourceID, \n" + 
        		"\tA.Name \n" + 
        		"FROM Resources A \n" + 
        		"WHERE A.ResourceType = 14 \n" + 
        		"\tAND UPPER(A.Name) = UPPER('%s')";
    }

    @Override
    public List<Pair<String, String>> getLabledFields()
    {
        List<Pair<String, String>> results = new ArrayList<>();
        results.add(new Pair<>(transactionName, "label.text.transactionName")); 
        return results;
    }

    @Override
    public String getColumnText(int columnIndex)
    {
        switch (columnIndex)
        {
            case 2:
                return transactionName;
        }

        return "";
    }

}
