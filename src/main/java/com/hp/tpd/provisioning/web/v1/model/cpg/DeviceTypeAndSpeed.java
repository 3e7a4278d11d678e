/*
 * Value type for a disk type with an optional speed: valueOf parses request text, matches filters
 * disks, and toString gives the TYPE:SPEED form that equality, hashing and JSON output all use.
 */
package com.hp.tpd.provisioning.web.v1.model.cpg;

import com.tpd.inform.data.base.TPDDevType;

import org.codehaus.jackson.annotate.JsonValue;

/**
 * A disk device type with a speed (in thousands of RPM), written as TYPE:SPEED, for example FC:10.
 */
public class DeviceTypeAndSpeed
{
    private final TPDDevType deviceType;
    private final int speed;

    public DeviceTypeAndSpeed(TPDDevType deviceType, int speed)
    {
        this.deviceType = deviceType;
        this.speed = speed;
    }

    /** Reads TYPE:SPEED, or TYPE alone for any speed (0); the query parameter's conversion. */
    public static DeviceTypeAndSpeed valueOf(String text)
    {
        // Trims the text, splits it on colons and upper-cases the type, so fc:10 reads as FC:10. A
        // non-numeric speed makes Integer.parseInt throw, and any text after a second colon is
        // ignored.
        String[] parts = text.trim().split(":");
        return new DeviceTypeAndSpeed(TPDDevType.valueOf(parts[0].toUpperCase()),
                parts.length > 1 ? Integer.parseInt(parts[1]) : 0);
    }

    public TPDDevType getDeviceType()
    {
        return deviceType;
    }

    public int getSpeed()
    {
        return speed;
    }

    /** True for a disk of this type and, when a speed is given, of this speed. */
    public boolean matches(TPDDevType diskType, int diskSpeed)
    {
        return deviceType == diskType && (speed == 0 || speed == diskSpeed);
    }

    @Override
    public boolean equals(Object other)
    {
        // Compares the TYPE:SPEED text, so FC:0 is unequal to FC:10 even though FC:0 matches disks
        // of both speeds.
        return other instanceof DeviceTypeAndSpeed && toString().equals(other.toString());
    }

    @Override
    public int hashCode()
    {
        return toString().hashCode();
    }

    @Override
    @JsonValue
    public String toString()
    {
        return deviceType + ":" + speed;
    }
}
