// Stand-in for the platform's preference helpers: the capacity unit menu with the user's preferred
// unit (GiB when the user has none).
package com.hp.tpd.share.web.wrappers.util;

import com.hp.tpd.share.preferences.UserPreferences;
import com.hp.tpd.share.view.menu.CapacityUnitV1;

public final class PreferencesUtil
{
    private PreferencesUtil()
    {
    }

    public static CapacityUnitV1 buildCapacityUnitAndPreferences(String preferenceKey)
    {
        return new CapacityUnitV1(UserPreferences.getUserCapacityUnit(preferenceKey, CapacityUnit.GiB));
    }
}
