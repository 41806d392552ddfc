/*
 * Builds a fresh SQLite repository under target from stubs/schema.sql and a set of sample rows,
 * then asks each kind of resource identifier what it finds there and prints the results. main
 * first calls fill, which runs the schema and then adds rows through insert. It then runs
 * getIdentifierData through an EZSourceConnection opened on the same URL, and show prints each
 * identifier's labels and the getter values of every result. The member identifier is queried once
 * per ServerType, and the last result fills an SWT table whose extra columns and display order
 * come from that identifier.
 */
import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.ezsource.connection.ServerType;
import com.ez.internal.utils.Pair;
import com.ez.rdz.resources.mainframe.analysis.CICSProgramIdentifier;
import com.ez.rdz.resources.mainframe.analysis.CICSTransactionIdentifier;
import com.ez.rdz.resources.mainframe.analysis.IResourceIdentifier;
import com.ez.rdz.resources.mainframe.analysis.RDZDataSetIdentifier;
import com.ez.rdz.resources.mainframe.analysis.RDZPartitionedDataSetMemberIdentifier;
import com.ez.rdz.resources.mainframe.analysis.SQLTableIdentifier;
import com.ez.rdz.resources.mainframe.analysis.manager.model.ResourceData;
import com.ez.rdz.utils.Messages;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Does what the analysis page does with the identifiers, on a sample repository in target/.
 */
public class Example
{
    /**
     * The Paths row for the library member, in the same layout the data test uses: the system name
     * SYSA, which fill registers in MFLPARInfo, then the library PROD.SRC, then the member
     * PAYROLL.
     */
    private static final String MEMBER_PATH = "C:\\Workspace\\Mainframe Library Members\\SYSA\\PROD.SRC\\PAYROLL";

    public static void main(String[] args) throws Exception
    {
        Path file = Path.of("target", "example-repository.db");
        // Deleting the file first means each run starts from an empty database instead of adding
        // rows to the ones a previous run left behind.
        Files.deleteIfExists(file);
        String url = "jdbc:sqlite:" + file;
        // The JDBC connection is only needed while filling. The rows stay in the file, and the
        // EZSourceConnection later reopens that file through the same URL.
        try (Connection jdbc = DriverManager.getConnection(url))
        {
            fill(jdbc);
        }

        // These four identifiers are queried under SqlServer only. The member identifier is kept
        // apart so that it can be queried under both engines below.
        List<IResourceIdentifier> identifiers = List.of(new CICSProgramIdentifier("PAYCICS"),
                                                        new CICSTransactionIdentifier("127.0.0.1", "PAYT", "Transaction"),
                                                        new SQLTableIdentifier("employee", "Table", "127.0.0.1"),
                                                        new RDZDataSetIdentifier("127.0.0.1", "PROD.PAYLIB", "Data set"));
        RDZPartitionedDataSetMemberIdentifier member = new RDZPartitionedDataSetMemberIdentifier("127.0.0.1", "PROD.SRC",
                                                                                                 "PAYROLL");
        try (EZSourceConnection conn = new EZSourceConnection(url, ServerType.SqlServer))
        {
            for (IResourceIdentifier identifier : identifiers)
                show(identifier, identifier.getIdentifierData(conn), ServerType.SqlServer);
        }
        // The loop below always runs twice, so after it this holds the Db2 result, never null.
        List<ResourceData> memberData = null;
        for (ServerType engine : new ServerType[] { ServerType.SqlServer, ServerType.Db2 })
        {
            try (EZSourceConnection conn = new EZSourceConnection(url, engine))
            {
                memberData = member.getIdentifierData(conn);
                show(member, memberData, engine);
            }
        }

        // A Display has to exist before a Shell can be made on it. The dispose at the end releases
        // the shell and table along with it.
        Display display = new Display();
        Shell shell = new Shell(display);
        Table table = new Table(shell, SWT.NONE);
        // The two leading columns take indexes 0 and 1, and addTableColumns appends its columns
        // after them, which is why the filling loop starts at column 2.
        new TableColumn(table, SWT.LEFT).setText("Result");
        new TableColumn(table, SWT.LEFT).setText("Kind");
        // addTableColumns returns an order for all the table's columns, the two leading ones
        // included. setColumnOrder rejects an array that does not cover every column.
        table.setColumnOrder(member.addTableColumns(table, true));
        for (ResourceData data : memberData)
        {
            TableItem item = new TableItem(table, SWT.NONE);
            // The count is read after the item is created, so it gives a row number that starts at
            // 1: the first item shows "1".
            item.setText(0, String.valueOf(table.getItemCount()));
            item.setText(1, data.getClass().getSimpleName());
            for (int column = 2; column < table.getColumnCount(); column++)
                item.setText(column, member.getColumnText(column));
        }
        List<String> titles = new ArrayList<>();
        // Walking getColumnOrder instead of 0..n prints titles and texts in the display order set
        // above, not in the order the columns were created.
        for (int column : table.getColumnOrder())
            titles.add(table.getColumn(column).getText());
        System.out.println("Table columns in display order: " + String.join(" | ", titles));
        for (TableItem item : table.getItems())
        {
            List<String> texts = new ArrayList<>();
            for (int column : table.getColumnOrder())
                texts.add(item.getText(column));
            System.out.println("  " + String.join(" | ", texts));
        }
        display.dispose();
    }

    /**
     * Prints the identifier's class and engine. Each labeled field is printed as the bundle text
     * for its key (getSecond) followed by its value (getFirst). Each found object is printed as
     * Name=value pairs read from its getters.
     */
    private static void show(IResourceIdentifier identifier, List<ResourceData> found, ServerType engine)
                    throws Exception
    {
        System.out.println(identifier.getClass().getSimpleName() + " on " + engine + ":");
        for (Pair<String, String> field : identifier.getLabledFields())
            System.out.println("  " + Messages.getString(identifier.getClass(), field.getSecond()) + " "
                               + field.getFirst());
        for (ResourceData data : found)
        {
            List<String> values = new ArrayList<>();
            // getMethods returns the public methods in no particular order and includes inherited
            // ones. Sorting by name makes the output the same on every run.
            Method[] getters = data.getClass().getMethods();
            Arrays.sort(getters, Comparator.comparing(Method::getName));
            for (Method getter : getters)
            {
                // getClass is declared by Object and is skipped here. substring(3) drops the "get"
                // prefix, so getProgramId prints as "ProgramId=...".
                if (getter.getName().startsWith("get") && getter.getDeclaringClass() != Object.class)
                    values.add(getter.getName().substring(3) + "=" + getter.invoke(data));
            }
            System.out.println("  " + data.getClass().getSimpleName() + " " + values);
        }
    }

    private static void fill(Connection jdbc) throws Exception
    {
        try (Statement statement = jdbc.createStatement())
        {
            // The split happens at every semicolon, so schema.sql must use semicolons only between
            // statements. The blank check skips the empty piece after the last one.
            for (String sql : Files.readString(Path.of("stubs", "schema.sql")).split(";"))
            {
                if (!sql.isBlank())
                    statement.execute(sql);
            }
        }
        // Ties the system name SYSA in MEMBER_PATH to the address the identifiers carry.
        insert(jdbc, "MFLPARInfo", "SYSA", "127.0.0.1");
        insert(jdbc, "ProgramTypes", 1, "COBOL");
        insert(jdbc, "Paths", 1, "C:\\Workspace\\CICS\\PAYCICS.cbl");
        insert(jdbc, "Paths", 2, MEMBER_PATH);
        // The Programs rows below refer to these occurrence ids, 10 and 20, in their last value.
        insert(jdbc, "Occurrences", 10, 1, 1);
        insert(jdbc, "Occurrences", 20, 2, 3);
        // Two CICS programs whose aliases match PAYCICS
        insert(jdbc, "Programs", 1, "PAYCICS", 0, 1, 10);
        // PAYCICS2 has no occurrence, so it carries no path of its own.
        insert(jdbc, "Programs", 2, "PAYCICS2", 0, 1, null);
        insert(jdbc, "ProgramAliases", 1, "PAYCICS", 0);
        // The data test expects a program whose alias matches beside a colon to be found too, so
        // this alias also makes program 2 a match.
        insert(jdbc, "ProgramAliases", 2, "TEST:PAYCICS", 0);
        // Type 14 is the resource type the transaction test treats as a CICS transaction.
        insert(jdbc, "Resources", 200, "PAYT", 14, null);
        insert(jdbc, "SqlTables", 1, "EMPLOYEE");
        // One data set referenced from a STEPLIB DD and from a SYSIN DD, and one generation of it
        insert(jdbc, "JCLPhysicalDataSet", 1, "PROD.PAYLIB", 0, null);
        // Only the second row, whose third value is 1, carries a generation, 12.
        insert(jdbc, "JCLPhysicalDataSet", 2, "PROD.PAYLIB", 1, 12);
        insert(jdbc, "JCLDD", 1, "STEPLIB");
        insert(jdbc, "JCLDD", 2, "SYSIN");
        // Data set 1 is referenced with member PAYROLL from DD 1 (STEPLIB) and DD 2 (SYSIN), so it
        // should yield one library row and one non-library row. Data set 2 is referenced from
        // SYSIN with no member.
        insert(jdbc, "JCLDDRef", 1, 1, "PAYROLL");
        insert(jdbc, "JCLDDRef", 1, 2, "PAYROLL");
        insert(jdbc, "JCLDDRef", 2, 2, null);
        // The member PROD.SRC(PAYROLL) of SYSA: a program, a job and an included copybook
        insert(jdbc, "Programs", 3, "PAYROLL", 0, 1, 20);
        insert(jdbc, "JCLPosition", 1, MEMBER_PATH);
        insert(jdbc, "JCLJob", 1, "PAYJOB", "PAYROLL", 1, 1);
        insert(jdbc, "ResourceTypes", 5, "Copybook");
        // The copybook sits at occurrence 20, the member's path. Its StatementReference row below
        // makes it a candidate include.
        insert(jdbc, "Resources", 300, "PAYCOPY", 5, 20);
        insert(jdbc, "StatementReference", 300);
    }

    /**
     * Builds one placeholder per value, so three values give "VALUES (?, ?, ?)". The values must
     * follow the table's column order. The table name is pasted into the SQL, so only the literals
     * written in fill reach it.
     */
    private static void insert(Connection jdbc, String table, Object... values) throws Exception
    {
        String marks = String.join(", ", Collections.nCopies(values.length, "?"));
        try (PreparedStatement statement = jdbc.prepareStatement("INSERT INTO " + table + " VALUES (" + marks + ")"))
        {
            for (int i = 0; i < values.length; i++)
                statement.setObject(i + 1, values[i]);
            statement.executeUpdate();
        }
    }
}
