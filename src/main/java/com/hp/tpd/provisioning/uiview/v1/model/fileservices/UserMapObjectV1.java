/*
 * User mapping data of one system: its WWN, beside a copy of the mappings from the file services
 * config.
 */
package com.hp.tpd.provisioning.uiview.v1.model.fileservices;

import com.hp.tpd.provisioning.web.v1.model.fileservice.EditUserMapingV1;
import com.tpd.inform.data.file.TPDFileServicesConfig;

import java.util.LinkedHashMap;

public class UserMapObjectV1 extends EditUserMapingV1
{
    private final String systemWWN;

    public UserMapObjectV1(String systemWWN, TPDFileServicesConfig config)
    {
        this.systemWWN = systemWWN;
        // Copies the mappings into a LinkedHashMap that keeps the config map's iteration order, so
        // edits here don't reach the config's own map. getUserMappings must not return null, or
        // the constructor throws.
        setUserMappings(new LinkedHashMap<>(config.getUserMappings()));
    }

    public String getSystemWWN()
    {
        return systemWWN;
    }
}
