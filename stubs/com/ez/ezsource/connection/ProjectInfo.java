// Stand-in for the host tool's ProjectInfo: tells which database engine holds the repository.
package com.ez.ezsource.connection;

public class ProjectInfo
{
    private final ServerType dbEngine;

    public ProjectInfo(ServerType dbEngine)
    {
        this.dbEngine = dbEngine;
    }

    public ServerType getDbEngine()
    {
        return dbEngine;
    }
}
