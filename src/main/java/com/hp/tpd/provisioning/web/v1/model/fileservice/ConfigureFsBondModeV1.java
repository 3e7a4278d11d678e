/*
 * Request body with the file services bond mode; FileServiceBondModeV1 reports the current one.
 */
package com.hp.tpd.provisioning.web.v1.model.fileservice;

public class ConfigureFsBondModeV1
{
    private String bondMode;

    public String getBondMode()
    {
        return bondMode;
    }

    public void setBondMode(String bondMode)
    {
        this.bondMode = bondMode;
    }
}
