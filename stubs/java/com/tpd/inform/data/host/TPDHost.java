// Stand-in for the array client's host: a server known to the array by its name, with its
// persona (the host OS behaviour the array follows), its descriptors and its paths: the WWNs of
// its FC ports and the iSCSI names of its iSCSI initiators.
package com.tpd.inform.data.host;

import com.tpd.inform.data.base.TPDBaseObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TPDHost extends TPDBaseObject
{
    private int id;
    private int personaId;
    private Map<String, String> descriptors = new LinkedHashMap<>();
    private List<String> fcPaths = new ArrayList<>();
    private List<String> iscsiPaths = new ArrayList<>();

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public int getPersonaId()
    {
        return personaId;
    }

    public void setPersonaId(int personaId)
    {
        this.personaId = personaId;
    }

    public Map<String, String> getDescriptors()
    {
        return descriptors;
    }

    public void setDescriptors(Map<String, String> descriptors)
    {
        this.descriptors = descriptors;
    }

    public List<String> getFcPaths()
    {
        return fcPaths;
    }

    public void setFcPaths(List<String> fcPaths)
    {
        this.fcPaths = fcPaths;
    }

    public List<String> getIscsiPaths()
    {
        return iscsiPaths;
    }

    public void setIscsiPaths(List<String> iscsiPaths)
    {
        this.iscsiPaths = iscsiPaths;
    }
}
