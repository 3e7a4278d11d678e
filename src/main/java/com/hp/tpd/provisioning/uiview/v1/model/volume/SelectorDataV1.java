/*
 * An immutable key/value pair. VolumeCopySelectorDataV1 builds on it, and
 * AddVolumeToSetDialogDataV1 lists it.
 */
package com.hp.tpd.provisioning.uiview.v1.model.volume;

import com.hp.tpd.share.web.model.base.BaseHypermedia;

/**
 * An object a dialog offers: its UID as the key and its name as the value.
 */
public class SelectorDataV1 extends BaseHypermedia
{
    private final String key;
    private final String value;

    public SelectorDataV1(String key, String value)
    {
        this.key = key;
        this.value = value;
    }

    public String getKey()
    {
        return key;
    }

    public String getValue()
    {
        return value;
    }
}
