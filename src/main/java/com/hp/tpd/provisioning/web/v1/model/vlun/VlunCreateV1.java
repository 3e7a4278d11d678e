/*
 * Request body for exporting volumes to hosts. It has no setters.
 */
package com.hp.tpd.provisioning.web.v1.model.vlun;

import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;

/**
 * An export of volumes and volume sets (by UID) to hosts and host sets (by UID), or to the hosts of a
 * port, from a first LUN ID (the lowest free run when left out): each volume takes the
 * next ID, and a volume set one per member.
 */
@JsonAutoDetect(fieldVisibility = Visibility.ANY)
public class VlunCreateV1
{
    /**
     * The class-level field visibility lets Jackson fill these private fields directly, which it
     * needs because the class has only getters.
     */
    private List<String> volumeUIDs;
    private List<String> hostUIDs;
    /**
     * The port names the hosts an export goes to when it is made by port.
     */
    private String portName;
    /**
     * Null asks for the lowest free run of LUN IDs.
     */
    private Integer lun;

    public List<String> getVolumeUIDs()
    {
        return volumeUIDs;
    }

    public List<String> getHostUIDs()
    {
        return hostUIDs;
    }

    public String getPortName()
    {
        return portName;
    }

    public Integer getLun()
    {
        return lun;
    }
}
