/*
 * Carries a host edit: a name, a persona name, a descriptor map, and separate lists of FC and
 * iSCSI path names. Every member stays null until set, and the map and lists are held as given.
 * HostCreateV1 extends it with the system and domain.
 */
package com.hp.tpd.provisioning.web.v1.model.host;

import java.util.List;
import java.util.Map;

/**
 * The host settings an edit changes; a member left out keeps its value. The path lists replace the
 * host's paths of their protocol.
 */
public class HostUpdateV1
{
    private String name;
    private String persona;
    /**
     * Maps each descriptor name to its value as strings.
     */
    private Map<String, String> descriptors;
    /**
     * Holds only FC path names; iSCSI names go in iscsiPaths, and each list applies only to its
     * own protocol.
     */
    private List<String> fcPaths;
    private List<String> iscsiPaths;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    /** The persona's name. */
    public String getPersona()
    {
        return persona;
    }

    public void setPersona(String persona)
    {
        this.persona = persona;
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
