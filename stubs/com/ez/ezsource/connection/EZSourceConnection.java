// Stand-in for the host tool's repository connection: runs the identifiers' queries on an SQLite
// database through JDBC instead of the repository server (SQL Server or DB2).
package com.ez.ezsource.connection;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.sqlite.Function;

public class EZSourceConnection implements AutoCloseable
{
    private final Connection connection;

    private final ProjectInfo projectInfo;

    /**
     * @param url
     *            JDBC URL of the SQLite repository, for example jdbc:sqlite:target/repository.db
     * @param dbEngine
     *            the engine whose query texts the identifiers pick.
     */
    public EZSourceConnection(String url, ServerType dbEngine) throws SQLException
    {
        this.connection = DriverManager.getConnection(url);
        this.projectInfo = new ProjectInfo(dbEngine);
        // DB2's LOCATE_IN_STRING(text, find[, start]), which SQLite lacks: the 1-based position of
        // find in text from start on, 0 when not found. SQLite has SQL Server's CHARINDEX built in.
        Function.create(connection, "LOCATE_IN_STRING", new Function()
        {
            @Override
            protected void xFunc() throws SQLException
            {
                String text = value_text(0);
                String find = value_text(1);
                if (text == null || find == null)
                {
                    result();
                    return;
                }
                int start = args() > 2 ? Math.max(value_int(2), 1) : 1;
                result(text.indexOf(find, start - 1) + 1);
            }
        });
    }

    public ProjectInfo getProjectInfo()
    {
        return projectInfo;
    }

    /**
     * Runs the query as it is given and returns every row as strings, a NULL cell as "VT_NULL".
     */
    public String[][] executeSQL(String query)
    {
        List<String[]> rows = new ArrayList<>();
        try (Statement statement = connection.createStatement(); ResultSet resultSet = statement.executeQuery(query))
        {
            int columns = resultSet.getMetaData().getColumnCount();
            while (resultSet.next())
            {
                String[] row = new String[columns];
                for (int i = 0; i < columns; i++)
                {
                    String value = resultSet.getString(i + 1);
                    row[i] = value == null ? "VT_NULL" : value;
                }
                rows.add(row);
            }
        }
        catch (SQLException e)
        {
            throw new IllegalStateException("query failed: " + query, e);
        }
        return rows.toArray(new String[0][]);
    }

    @Override
    public void close() throws SQLException
    {
        connection.close();
    }
}
