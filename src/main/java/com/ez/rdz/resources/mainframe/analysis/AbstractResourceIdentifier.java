/*
 * Gives every resource identifier a shared query step, so subclasses can loop over rows without
 * null checks and read absent values as empty strings.
 */
package com.ez.rdz.resources.mainframe.analysis;

import com.ez.ezsource.connection.EZSourceConnection;

public abstract class AbstractResourceIdentifier implements IResourceIdentifier
{
    @Override
    public String[][] executeSQL(EZSourceConnection conn, String query)
    {
        String[][] result = conn.executeSQL(query);
        // A null result becomes an empty array, so the loops below and every caller see zero rows.
        if (null == result)
            result = new String[0][];

        for (int i = 0; i < result.length; i++)
        {
            for (int j = 0; j < result[i].length; j++)
            {
                // The "VT_NULL" marker is overwritten in the returned array itself and becomes an
                // empty string.
                if ("VT_NULL".equals(result[i][j]))
                    result[i][j] = "";
            }

        }  

        return result;
    }

    /**
     * Doubles single quotes so the value can be placed inside a quoted SQL
     * string literal.
     */
    protected static String escapeSql(String value)
    {
        return value == null ? null : value.replace("'", "''");
    }

}
