/*
 * Checks how the five identifier kinds show themselves in SWT tables and labels. The parameterized
 * test gives a table two leading columns, lets addTableColumns append its own, applies the
 * returned order, and compares titles and getColumnText texts with the expected lists from
 * columns. The label test joins bundle texts with field values. One Display serves every test, and
 * each table lives in its own Shell.
 */
package com.ez.rdz.resources.mainframe.analysis;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ez.internal.utils.Pair;
import com.ez.rdz.utils.Messages;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

class IdentifierViewTest
{
    /**
     * SWT allows only one Display per thread, so it is made once before all tests and disposed
     * after them.
     */
    private static Display display;

    @BeforeAll
    static void openDisplay()
    {
        display = new Display();
    }

    @AfterAll
    static void closeDisplay()
    {
        display.dispose();
    }

    /**
     * One identifier of each kind, in a fixed order; columns picks them by index, 0 to 4.
     */
    private static List<IResourceIdentifier> identifiers()
    {
        return List.of(new CICSProgramIdentifier("PAY"), new CICSTransactionIdentifier("127.0.0.1", "TRN1", "Transaction"),
                       new SQLTableIdentifier("EMPLOYEE", "Table", "127.0.0.1"),
                       new RDZDataSetIdentifier("127.0.0.1", "PROD.LOAD", "Data set"),
                       new RDZPartitionedDataSetMemberIdentifier("127.0.0.1", "PROD.SRC", "PAYROLL"));
    }

    /** Identifier, multiple, titles of the columns it adds, their texts from getColumnText. */
    static Stream<Arguments> columns()
    {
        List<IResourceIdentifier> all = identifiers();
        // With multiple set, the data set and the member add the same four columns. The data set
        // has no member, so that text is "".
        List<String> memberColumns = List.of("Ancestor", "Member Name", "System Name", "Library Name");
        // Without multiple, program, transaction and table add no columns, and data set and member
        // add only Ancestor, whose text is "".
        return Stream.of(Arguments.of(all.get(0), false, List.of(), List.of()),
                         Arguments.of(all.get(0), true, List.of("Program Name"), List.of("PAY")),
                         Arguments.of(all.get(1), false, List.of(), List.of()),
                         Arguments.of(all.get(1), true, List.of("Transaction Name"), List.of("TRN1")),
                         Arguments.of(all.get(2), false, List.of(), List.of()),
                         Arguments.of(all.get(2), true, List.of("Table Name"), List.of("EMPLOYEE")),
                         Arguments.of(all.get(3), false, List.of("Ancestor"), List.of("")),
                         Arguments.of(all.get(3), true, memberColumns, List.of("", "", "127.0.0.1", "PROD.LOAD")),
                         Arguments.of(all.get(4), false, List.of("Ancestor"), List.of("")),
                         Arguments.of(all.get(4), true, memberColumns, List.of("", "PAYROLL", "127.0.0.1", "PROD.SRC")));
    }

    @ParameterizedTest
    @MethodSource("columns")
    void addsTitledColumnsInAnOrderTheTableTakes(IResourceIdentifier identifier, boolean multiple, List<String> titles,
                                                 List<String> texts)
    {
        // A new shell per case, disposed in finally even when an assert fails, so columns never
        // carry over from one case to the next.
        Shell shell = new Shell(display);
        try
        {
            Table table = new Table(shell, SWT.NONE);
            // Two columns made before addTableColumns, as in the example. The loop from index 2
            // passes getColumnText absolute table indexes.
            new TableColumn(table, SWT.LEFT).setText("Name");
            new TableColumn(table, SWT.LEFT).setText("Type");

            int[] order = identifier.addTableColumns(table, multiple);
            // setColumnOrder throws if the array is not an order of every column, so reaching the
            // next line already shows the leading two were included.
            table.setColumnOrder(order);

            assertArrayEquals(order, table.getColumnOrder());
            List<String> added = new ArrayList<>();
            List<String> shown = new ArrayList<>();
            for (int i = 2; i < table.getColumnCount(); i++)
            {
                added.add(table.getColumn(i).getText());
                shown.add(identifier.getColumnText(i));
            }
            assertEquals(titles, added);
            assertEquals(texts, shown);
        }
        finally
        {
            shell.dispose();
        }
    }

    @Test
    void labelsGiveTheValuesWithKeysOfTheBundle()
    {
        // Each label is the bundle text for the key getSecond followed by the value getFirst. The
        // expected texts show that the bundle's texts end in a colon.
        List<String> labels = new ArrayList<>();
        for (IResourceIdentifier identifier : identifiers())
        {
            for (Pair<String, String> field : identifier.getLabledFields())
                labels.add(Messages.getString(identifier.getClass(), field.getSecond()) + " " + field.getFirst());
        }
        // A data set gives system, then library. A member gives system, library, then member, for
        // eight labels in all.
        assertEquals(List.of("Program name: PAY", "Transaction name: TRN1", "Table name: EMPLOYEE",
                             "System name: 127.0.0.1", "Library name: PROD.LOAD", "System name: 127.0.0.1",
                             "Library name: PROD.SRC", "Member name: PAYROLL"),
                     labels);
    }
}
