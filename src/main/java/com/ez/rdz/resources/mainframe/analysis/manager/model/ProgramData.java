/*
 * Holds one program row found in the repository, as strings in the order given in the class
 * comment. The constructor copies the row by index, and the getters return the values unchanged.
 * CICSProgramData builds on it.
 */
package com.ez.rdz.resources.mainframe.analysis.manager.model;

/**
 * A program found in the repository, from a row of ProgramID, ProgramName, Ancestor, ProgramTypeID,
 * ProgramType, Connection, OccurID.
 */
public class ProgramData implements ResourceData
{
    private final String programId;

    private final String programName;

    private final String ancestor;

    private final String programTypeId;

    private final String programType;

    private final String connection;

    private final String occurId;

    /**
     * Reads indexes 0 to 6. CICSProgramData passes a longer row and reads index 7 itself, so these
     * seven positions must keep their order for both classes.
     */
    public ProgramData(String[] row)
    {
        this.programId = row[0];
        this.programName = row[1];
        this.ancestor = row[2];
        this.programTypeId = row[3];
        this.programType = row[4];
        this.connection = row[5];
        // Kept as text; the member test expects the occurrence id as the string "10".
        this.occurId = row[6];
    }

    public String getProgramId()
    {
        return programId;
    }

    public String getProgramName()
    {
        return programName;
    }

    public String getAncestor()
    {
        return ancestor;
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

    public String getOccurId()
    {
        return occurId;
    }
}
