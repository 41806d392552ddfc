// Stand-in for the host tool's StringUtils: only the number parsing that the identifiers call.
package com.ez.internal.utils;

public final class StringUtils
{
    private StringUtils()
    {
    }

    /**
     * @return the number written in text, or null where text is not a number.
     */
    public static Integer parseInt(String text)
    {
        if (text == null)
            return null;
        try
        {
            return Integer.valueOf(text.trim());
        }
        catch (NumberFormatException e)
        {
            return null;
        }
    }
}
