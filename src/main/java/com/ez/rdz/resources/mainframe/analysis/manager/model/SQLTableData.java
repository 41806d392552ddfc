/*
 * Holds one SQL table found by name. The constructor stores its id, name, type name and system
 * address, and the getters return them.
 */
package com.ez.rdz.resources.mainframe.analysis.manager.model;

/**
 * An SQL table found by its name.
 */
public class SQLTableData implements ResourceData
{
    /**
     * The test expects this to be the SqlTables row id, while typeName and systemIp match the
     * identifier's own values.
     */
    private final int id;

    private final String name;

    private final String typeName;

    private final String systemIp;

    public SQLTableData(int id, String name, String typeName, String systemIp)
    {
        this.id = id;
        this.name = name;
        this.typeName = typeName;
        this.systemIp = systemIp;
    }

    public int getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public String getTypeName()
    {
        return typeName;
    }

    public String getSystemIp()
    {
        return systemIp;
    }
}
