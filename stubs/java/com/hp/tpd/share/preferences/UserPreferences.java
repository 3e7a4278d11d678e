// Stand-in for the platform's user preferences: read from the request's X-Client-Preferences
// header (key=value;key=value), falling back to the default the caller gives.
package com.hp.tpd.share.preferences;

import com.hp.tpd.share.resteasy.filters.ClientSessionDataStore;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;

import javax.ws.rs.core.UriInfo;

public final class UserPreferences
{
    private UserPreferences()
    {
    }

    public static CapacityUnit getUserCapacityUnit(UriInfo uriInfo, String preferenceKey, CapacityUnit defaultUnit)
    {
        return getUserCapacityUnit(preferenceKey, defaultUnit);
    }

    public static CapacityUnit getUserCapacityUnit(String preferenceKey, CapacityUnit defaultUnit)
    {
        String value = preference(preferenceKey);
        for (CapacityUnit unit : CapacityUnit.values())
        {
            if (unit.name().equalsIgnoreCase(value))
            {
                return unit;
            }
        }
        return defaultUnit;
    }

    public static int getUserPreferencesValueAsInt(String preferenceKey, int defaultValue)
    {
        try
        {
            return Integer.parseInt(preference(preferenceKey).trim());
        }
        catch (NullPointerException | NumberFormatException e)
        {
            return defaultValue;
        }
    }

    private static String preference(String preferenceKey)
    {
        return ClientSessionDataStore.INSTANCE.getSessionData().getPreferences().get(preferenceKey);
    }
}
