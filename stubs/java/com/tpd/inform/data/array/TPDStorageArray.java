// Stand-in for the array client's storage array: its OS version, licence, parameters, domains and
// file-service features, and whether the connection to it failed.
package com.tpd.inform.data.array;

import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.file.TPDFileServiceFeaturesEnum;

import java.util.ArrayList;
import java.util.List;

public class TPDStorageArray extends TPDBaseObject
{
    private String osVersion;
    private TPDLicense license;
    private Parameters parameters = new Parameters();
    private List<String> domains = new ArrayList<>();
    private List<TPDFileServiceFeaturesEnum> fileServiceFeatures = new ArrayList<>();
    private boolean connectionFailed;

    @Override
    public String getArrayUID()
    {
        return getUid();
    }

    public String getOsVersion()
    {
        return osVersion;
    }

    public TPDLicense getLicense()
    {
        return license;
    }

    public Parameters getParameters()
    {
        return parameters;
    }

    public List<String> getDomains()
    {
        return domains;
    }

    public List<TPDFileServiceFeaturesEnum> getFileServiceFeatures()
    {
        return fileServiceFeatures;
    }

    public boolean isConnectionFailed()
    {
        return connectionFailed;
    }

    public static class Parameters
    {
        private String personaProfile;

        public String getPersonaProfile()
        {
            return personaProfile;
        }
    }
}
