/*
 * One combo box entry, holding only a name given by the caller.
 */
package com.hp.tpd.provisioning.uiview.v1.model.fileservice;

public class VseVendorCombosViewV1
{
    private final String name;

    public VseVendorCombosViewV1(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }
}
