package com.ez.rdz.utils;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Gives the texts of the message bundle "messages" that stands in a class's package.
 */
public final class Messages
{
    private Messages()
    {
    }

    public static String getString(Class<?> clazz, String key)
    {
        ResourceBundle bundle = ResourceBundle.getBundle(clazz.getPackageName() + ".messages", Locale.getDefault(),
                                                         clazz.getClassLoader());
        return bundle.getString(key);
    }
}
