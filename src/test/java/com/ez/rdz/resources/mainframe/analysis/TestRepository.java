/*
 * Creates an SQLite database in a given folder from stubs/schema.sql and keeps one JDBC connection
 * open for the tests' inserts. insert returns the repository so calls can chain. connect opens a
 * separate EZSourceConnection on the same file for each query. close must be called, as the tests
 * do after each case, to release the JDBC connection.
 */
package com.ez.rdz.resources.mainframe.analysis;

import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.ezsource.connection.ServerType;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;

/**
 * An SQLite repository made from stubs/schema.sql, which a test fills with its own rows.
 */
final class TestRepository implements AutoCloseable
{
    private final String url;

    private final Connection jdbc;

    TestRepository(Path folder) throws Exception
    {
        // The URL is kept so that connect can open more connections to the same file later.
        url = "jdbc:sqlite:" + folder.resolve("repository.db");
        // This connection stays open for the repository's whole life and is released only by
        // close.
        jdbc = DriverManager.getConnection(url);
        try (Statement statement = jdbc.createStatement())
        {
            // The split happens at every semicolon, so the schema may use them only between
            // statements. The blank check skips the empty piece after the last one.
            for (String sql : Files.readString(Path.of("stubs/schema.sql")).split(";"))
            {
                if (!sql.isBlank())
                    statement.execute(sql);
            }
        }
    }

    /** Adds one row, its values in the table's column order. */
    TestRepository insert(String table, Object... values) throws SQLException
    {
        // One placeholder per value: three values give "?, ?, ?". The table name is pasted into
        // the SQL, so only the literal names the tests pass should reach it.
        String marks = String.join(", ", Collections.nCopies(values.length, "?"));
        try (PreparedStatement statement = jdbc.prepareStatement("INSERT INTO " + table + " VALUES (" + marks + ")"))
        {
            for (int i = 0; i < values.length; i++)
                statement.setObject(i + 1, values[i]);
            statement.executeUpdate();
        }
        // Returning this is what lets tests chain insert calls on one line.
        return this;
    }

    EZSourceConnection connect(ServerType engine) throws SQLException
    {
        // Each call opens a new connection, which the caller closes, as find does with
        // try-with-resources.
        return new EZSourceConnection(url, engine);
    }

    @Override
    public void close() throws SQLException
    {
        jdbc.close();
    }
}
