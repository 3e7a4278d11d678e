/*
 * Immutable holder pairing a dialog field with a future date in two forms.
 */
package com.hp.tpd.provisioning.web.v1.model.volume;

/**
 * A date some seconds from now for a dialog field (a retention or expiration time): in ms since
 * the epoch and as local text.
 */
public class FutureDateV1
{
    private final String fieldName;
    private final long time;
    private final String localizedDate;

    /**
     * Stores the values as given; nothing here checks that the text matches the time.
     */
    public FutureDateV1(String fieldName, long time, String localizedDate)
    {
        this.fieldName = fieldName;
        this.time = time;
        this.localizedDate = localizedDate;
    }

    public String getFieldName()
    {
        return fieldName;
    }

    public long getTime()
    {
        return time;
    }

    public String getLocalizedDate()
    {
        return localizedDate;
    }
}
