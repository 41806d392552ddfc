/*
 * Holds one JCL job found for a library member. The constructor copies a five-field row of
 * strings, and the getters return the values as stored.
 */
package com.ez.rdz.resources.mainframe.analysis.manager.model;

/**
 * A JCL job, from a row of JobID, JobName, MemberName, Connection, BuildStatus.
 */
public class JobData implements ResourceData
{
    private final String jobId;

    private final String jobName;

    private final String memberName;

    private final String connection;

    private final String buildStatus;

    /**
     * Needs at least five entries, read by position, and ignores any further ones.
     */
    public JobData(String[] row)
    {
        this.jobId = row[0];
        this.jobName = row[1];
        this.memberName = row[2];
        this.connection = row[3];
        this.buildStatus = row[4];
    }

    public String getJobId()
    {
        return jobId;
    }

    public String getJobName()
    {
        return jobName;
    }

    public String getMemberName()
    {
        return memberName;
    }

    public String getConnection()
    {
        return connection;
    }

    public String getBuildStatus()
    {
        return buildStatus;
    }
}
