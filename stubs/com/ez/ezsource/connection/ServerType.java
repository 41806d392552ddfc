// Stand-in for the host tool's ServerType: the database engines that the analysis repository
// runs on, as RDZPartitionedDataSetMemberIdentifier switches on them.
package com.ez.ezsource.connection;

public enum ServerType
{
    SqlServer, Db2, Db2Z
}
