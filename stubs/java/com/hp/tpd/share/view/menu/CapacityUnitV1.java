// Stand-in for the platform's capacity unit menu: the units a dialog offers and the user's default.
package com.hp.tpd.share.view.menu;

import com.hp.tpd.share.web.wrappers.util.CapacityUnit;

import java.util.Arrays;
import java.util.List;

public class CapacityUnitV1
{
    private final CapacityUnit capacityUnitsDefault;

    public CapacityUnitV1(CapacityUnit capacityUnitsDefault)
    {
        this.capacityUnitsDefault = capacityUnitsDefault;
    }

    public List<CapacityUnit> getCapacityUnitMenu()
    {
        return Arrays.asList(CapacityUnit.values());
    }

    public CapacityUnit getCapacityUnitsDefault()
    {
        return capacityUnitsDefault;
    }
}
