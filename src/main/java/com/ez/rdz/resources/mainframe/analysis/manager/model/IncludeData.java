/*
 * Holds one resource that a library member includes, as found for a member identifier. The
 * constructor copies a row of strings field by field, and the getters return the values unchanged.
 */
package com.ez.rdz.resources.mainframe.analysis.manager.model;

/**
 * A resource referenced from a library member, from a row of PathID, Name, ResourceTypeID,
 * ResourceType, ProgramTypeID, ProgramType, Connection.
 */
public class IncludeData implements ResourceData
{
    private final String pathId;

    private final String name;

    private final String resourceTypeId;

    private final String resourceType;

    private final String programTypeId;

    private final String programType;

    private final String connection;

    /**
     * Reads indexes 0 to 6 in the order given in the class comment. A shorter row throws
     * ArrayIndexOutOfBoundsException, and any entries past index 6 are ignored.
     */
    public IncludeData(String[] row)
    {
        this.pathId = row[0];
        this.name = row[1];
        this.resourceTypeId = row[2];
        this.resourceType = row[3];
        this.programTypeId = row[4];
        this.programType = row[5];
        this.connection = row[6];
    }

    public String getPathId()
    {
        return pathId;
    }

    public String getName()
    {
        return name;
    }

    public String getResourceTypeId()
    {
        return resourceTypeId;
    }

    public String getResourceType()
    {
        return resourceType;
    }

    public String getProgramTypeId()
    {
        return programTypeId;
    }

    public String getProgramType()
    {
        return programType;
    }

    public String getConnection()
    {
        return connection;
    }
}
