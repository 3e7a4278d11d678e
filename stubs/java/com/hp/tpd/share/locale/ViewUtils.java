// Stand-in for the platform's view texts: the user's-language text of a message key, read from
// messages.properties (the stand-in has English only), or the fallback for a key it lacks.
package com.hp.tpd.share.locale;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public final class ViewUtils
{
    private ViewUtils()
    {
    }

    public static String localizedString(String key, String fallback)
    {
        try
        {
            return ResourceBundle.getBundle("messages").getString(key);
        }
        catch (MissingResourceException e)
        {
            return fallback;
        }
    }
}
