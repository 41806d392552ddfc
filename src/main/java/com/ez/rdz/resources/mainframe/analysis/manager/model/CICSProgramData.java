package com.ez.rdz.resources.mainframe.analysis.manager.model;

/**
 * A CICS program: the program row of ProgramData followed by the PathStr of its occurrence.
 */
public class CICSProgramData extends ProgramData
{
    private final String path;

    public CICSProgramData(String[] row)
    {
        super(row);
        this.path = row[7];
    }

    public String getPath()
    {
        return path;
    }
}
