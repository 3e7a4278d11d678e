/*
 * Request body for creating a QoS configuration. It adds the target's type and name to the limits
 * and enable flag inherited from the update body.
 */
package com.hp.tpd.provisioning.web.v1.model.qos;

/**
 * A new QoS configuration: its target (type VVSET, DOMAIN or SYSTEM, or their labels, and the name
 * of the volume set or domain) and its limits; it is enabled unless enable is false.
 */
public class QoSConfigCreateV1 extends QoSConfigUpdateV1
{
    /**
     * The caller's text, which may be a type constant or its label; nothing here maps it to a
     * type.
     */
    private String targetType;
    private String targetName;

    public String getTargetType()
    {
        return targetType;
    }

    public void setTargetType(String targetType)
    {
        this.targetType = targetType;
    }

    public String getTargetName()
    {
        return targetName;
    }

    public void setTargetName(String targetName)
    {
        this.targetName = targetName;
    }
}
