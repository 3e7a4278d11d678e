/*
 * Request body that maps Windows user names, the keys, to UNIX user names, the values; the map is
 * null until set.
 */
package com.hp.tpd.provisioning.web.v1.model.fileservice;

import java.util.Map;

/**
 * Windows user names and the UNIX user names they map to; an empty UNIX name removes a mapping.
 */
public class EditUserMapingV1
{
    private Map<String, String> userMappings;

    public Map<String, String> getUserMappings()
    {
        return userMappings;
    }

    public void setUserMappings(Map<String, String> userMappings)
    {
        this.userMappings = userMappings;
    }
}
