// Stand-in for the platform's preferences service: the user's capacity unit for a preference key, from the
// request's client preferences (see UserPreferences), or the default.
package com.hp.tpd.foundation.intercomm;

import com.hp.tpd.share.preferences.UserPreferences;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;

import javax.ws.rs.core.UriInfo;

public final class PreferencesCommunicator
{
    private PreferencesCommunicator()
    {
    }

    public static CapacityUnit getUserCapacityUnit(String sessionToken, UriInfo uriInfo, String preferenceKey,
            CapacityUnit defaultUnit)
    {
        return UserPreferences.getUserCapacityUnit(uriInfo, preferenceKey, defaultUnit);
    }
}
