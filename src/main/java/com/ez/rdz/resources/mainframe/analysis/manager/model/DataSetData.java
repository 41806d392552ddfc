/*
 * Holds one data set row as it is found for a data set identifier. The constructor stores its
 * values, and the getters return them unchanged.
 */
package com.ez.rdz.resources.mainframe.analysis.manager.model;

/**
 * A data set with the member that a DD references and whether that DD is a library (isLib "1").
 */
public class DataSetData implements ResourceData
{
    private final int id;

    private final String name;

    private final String systemIp;

    /**
     * An Integer and not an int: the data test expects null for a data set whose flag value is 0,
     * and the stored generation (5) for a flagged one.
     */
    private final Integer generation;

    private final String typeName;

    private final String memberName;

    /**
     * Kept as a String; the data test expects "0" for a non-library reference and "1" for a
     * library one.
     */
    private final String isLib;

    public DataSetData(int id, String name, String systemIp, Integer generation, String typeName, String memberName, String isLib)
    {
        this.id = id;
        this.name = name;
        this.systemIp = systemIp;
        this.generation = generation;
        this.typeName = typeName;
        this.memberName = memberName;
        this.isLib = isLib;
    }

    public int getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public String getSystemIp()
    {
        return systemIp;
    }

    public Integer getGeneration()
    {
        return generation;
    }

    public String getTypeName()
    {
        return typeName;
    }

    public String getMemberName()
    {
        return memberName;
    }

    public String getIsLib()
    {
        return isLib;
    }
}
